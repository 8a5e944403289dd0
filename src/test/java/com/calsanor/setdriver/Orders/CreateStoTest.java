/*
 * Drives the new-order form in MenuScreen against StubServer, end to end. It fills the description
 * by speech, picks a place on a real MapChooseRadius, grants permission, and adds a gallery photo
 * served by a FileProvider. It then sends the form and reads the stored order back through the
 * app's API and the Orders helpers. The second test covers the toasts for a missing description or
 * place and for refused photo permission. openNewOrder, chooseOnMap and answerPermissions replay
 * the activity results and permission callbacks that Robolectric does not deliver by itself.
 */
package com.calsanor.setdriver.Orders;

import static com.calsanor.setdriver.Orders.OrdersTestUtil.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.calsanor.setdriver.Activity.MapChooseRadius;
import com.calsanor.setdriver.App;
import com.calsanor.setdriver.DataManager;
import com.calsanor.setdriver.Fragment.LoadPhoto;
import com.calsanor.setdriver.Fragment.MMap;
import com.calsanor.setdriver.MenuScreen.MenuScreen;
import com.calsanor.setdriver.Models.Request;
import com.calsanor.setdriver.R;
import com.calsanor.setdriver.Retrofit.API;
import com.calsanor.setdriver.TestUtil;
import com.calsanor.setdriver.managers.SettingManager;
import com.yandex.mapkit.geometry.Point;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import stub.Orders;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CreateStoTest {
    /**
     * One server serves every test in the class; each test uses its own VIN so their orders do not
     * mix.
     */
    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Test
    public void sendsOrderOnceWithPhoto() throws Exception {
        MenuScreen menu = openNewOrder("NEW1");
        ShadowActivity shadow = shadowOf(menu);
        menu.findViewById(R.id.speech).performClick();
        ShadowActivity.IntentForResult speech = shadow.getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.intent.getAction());
        ArrayList<String> heard = new ArrayList<>(List.of("стучит подвеска"));
        // The recognizer never runs here, so its result list is handed back by hand; its first
        // entry becomes the description.
        shadow.receiveResult(speech.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
        assertEquals("стучит подвеска", ((EditText) menu.findViewById(R.id.description)).getText().toString());

        chooseOnMap(menu);
        menu.findViewById(R.id.buttonAddPhoto).performClick();
        // The photo chooser only appears after permission is granted; it is the fragment found
        // under the empty tag.
        answerPermissions(menu, true);
        ((LoadPhoto) menu.getSupportFragmentManager().findFragmentByTag("")).requireView().findViewById(R.id.buttonGallery).performClick();
        ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
        File png = new File(menu.getExternalFilesDir("Pictures"), "photo.png"); // from a provider with no path column
        Files.copy(Paths.get("src/main/res/drawable/ic_sto.png"), png.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Registers the app's FileProvider under its manifest authority, so the content uri built
        // next can be opened when the photo is read.
        Robolectric.buildContentProvider(FileProvider.class).create(menu.getPackageManager().resolveContentProvider("set_names.setdriver.provider", PackageManager.GET_META_DATA));
        shadow.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(FileProvider.getUriForFile(menu, "set_names.setdriver.provider", png)));
        // One child in the photos container means the picked image was accepted and shown.
        assertEquals(1, ((ViewGroup) menu.findViewById(R.id.photos)).getChildCount());

        View send = menu.findViewById(R.id.buttonSave);
        send.performClick();
        // The second click comes before any reply; the server later holds exactly one order, so
        // the form sends only once.
        send.performClick();
        TestUtil.await(() -> menu.getVisibleFragment() instanceof OrdersList);
        assertEquals(menu.getString(R.string.toast_good_create), ShadowToast.getTextOfLatestToast());
        // A successful send raises this rating counter from 0 to 1.
        assertEquals(1, SettingManager.get("pref_rate_count0", 0));
        List<Request> orders = API.get().getOrders(DataManager.getUnic(), "NEW1", 1, 30).execute().body().getOrders();
        assertEquals(1, orders.size());
        assertEquals("стучит подвеска", orders.get(0).description);
        // Orders.find reads the stored order's JSON; radius 5 results from picking position 1 in
        // chooseOnMap, and the latitude is the tapped point's.
        assertEquals(5, Orders.find(orders.get(0).getId()).get("radius").getAsInt());
        assertEquals(55.7612, Orders.find(orders.get(0).getId()).get("latitude").getAsDouble(), 1e-9);
        assertEquals(1, Orders.photos(orders.get(0).getId()).size());

        menu.findViewById(R.id.newOrder).performClick();
        idle();
        // A new form shows the place from the last order, here the tapped latitude 55.7612.
        assertTrue(((TextView) menu.findViewById(R.id.chooseCity)).getText().toString().contains("55.7612"));
    }

    @Test
    public void refusesIncompleteFormAndPhotosWithoutPermission() throws Exception {
        MenuScreen menu = openNewOrder("NEW2");
        View send = menu.findViewById(R.id.buttonSave);
        send.performClick();
        // Validation checks the description before the place, so an empty form reports the
        // description first.
        assertEquals(menu.getString(R.string.toast_write_description), ShadowToast.getTextOfLatestToast());
        ((EditText) menu.findViewById(R.id.description)).setText("не заводится");
        send.performClick();
        assertEquals(menu.getString(R.string.toast_choose_place), ShadowToast.getTextOfLatestToast());
        // After the queued work runs, the server still has no order for this VIN, so the refused
        // form sent nothing.
        idle();
        assertEquals(0, API.get().getOrders(DataManager.getUnic(), "NEW2", 1, 30).execute().body().getOrders().size());

        menu.findViewById(R.id.buttonAddPhoto).performClick();
        answerPermissions(menu, false);
        assertEquals(menu.getString(R.string.toast_not_have_permission), ShadowToast.getTextOfLatestToast());
        // When permission is refused, the photo chooser fragment is never added.
        assertNull(menu.getSupportFragmentManager().findFragmentByTag(""));
    }

    /**
     * OrdersTestUtil.open lands on the orders list, and clicking newOrder then switching through
     * idle shows the form.
     */
    static MenuScreen openNewOrder(String vin) {
        MenuScreen menu = OrdersTestUtil.open(vin);
        menu.findViewById(R.id.newOrder).performClick();
        idle();
        return menu;
    }

    /** Chooses on the real MapChooseRadius, opened with the intent the app started, and hands its result back. */
    static void chooseOnMap(MenuScreen menu) {
        // The app asks for a place with type "service"; the same intent builds the real map
        // activity, so its extras are what the app sent.
        menu.findViewById(R.id.chooseCity).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals("service", asked.intent.getStringExtra("type"));
        MapChooseRadius map = Robolectric.buildActivity(MapChooseRadius.class, asked.intent).setup().get();
        // A dialog shows when the map opens, and its negative button dismisses it before the map
        // is tapped.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ((MMap) map.getSupportFragmentManager().findFragmentById(R.id.container)).mapView.getMap().tap(new Point(55.7612, 37.6094));
        map.findViewById(R.id.spinnerType).performClick();
        idle();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        map.findViewById(R.id.buttonNext).performClick();
        // The map activity's result intent is handed to MenuScreen as the answer to the original
        // request.
        shadowOf(menu).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(map).getResultIntent());
    }

    static void answerPermissions(MenuScreen menu, boolean grant) {
        ShadowActivity.PermissionsRequest ask = shadowOf(menu).getLastRequestedPermission();
        // Granting on the application as well means later checkSelfPermission calls pass, not only
        // the callback below.
        if (grant) shadowOf(App.APP).grantPermissions(ask.requestedPermissions);
        int[] results = new int[ask.requestedPermissions.length];
        // 0 and -1 are PackageManager's PERMISSION_GRANTED and PERMISSION_DENIED, one for each
        // requested permission.
        java.util.Arrays.fill(results, grant ? 0 : -1);
        menu.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, results);
        idle();
    }
}
