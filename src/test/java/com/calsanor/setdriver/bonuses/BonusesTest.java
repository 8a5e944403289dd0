/*
 * Drives the bonus screens through a real MenuScreen activity under Robolectric, against a stub
 * server started before each test. open() builds the menu for a fixed profile with location
 * permissions granted, then fetches the bonus list through API, so every test works on the same
 * server data. The static helpers menu, idle and text are shared with other test classes. The
 * tests cover bonus markers and camera on the map, one bonus screen's lists and map tab, and the
 * card-number dialog's validation and storage.
 */
package com.calsanor.setdriver.bonuses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calsanor.setdriver.DataManager;
import com.calsanor.setdriver.Fragment.MMap;
import com.calsanor.setdriver.MenuScreen.MenuScreen;
import com.calsanor.setdriver.Models.Profile.CarProfile;
import com.calsanor.setdriver.R;
import com.calsanor.setdriver.Retrofit.API;
import com.calsanor.setdriver.Service.UpdateLocationReceiver;
import com.calsanor.setdriver.bonuses.api.Bonus;
import com.calsanor.setdriver.bonuses.one.BonusScreen;
import com.google.gson.Gson;
import com.yandex.mapkit.map.Map;
import com.yandex.mapkit.map.MapObject;
import com.yandex.mapkit.map.PlacemarkMapObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import stub.StubServer;

/** The bonus jobs, each started as a logged-in user starts it. */
@RunWith(RobolectricTestRunner.class)
public class BonusesTest {
    MenuScreen menu;
    ArrayList<Bonus> bonuses;

    @Before
    public void open() throws Exception {
        StubServer.start();
        menu = menu();
        // Fetched synchronously with execute(), so the list is ready before any test runs; the
        // server's order decides which bonus get(0) and get(1) are.
        bonuses = API.get().getBonuses().execute().body();
    }

    public static MenuScreen menu() {
        // The profile carries only an id and a city, and it is set before the activity is built so
        // that setup() already sees it.
        DataManager.setProfile(new Gson().fromJson("{\"id\":1,\"cityName\":\"Минск\"}", CarProfile.class));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION); // the user allows MenuScreen's request
        // setup() runs the activity through create, start and resume, so its first fragment is in
        // place on return.
        return Robolectric.buildActivity(MenuScreen.class).setup().get();
    }

    public static void idle() {
        // Runs every task queued on the main looper; fragment transactions and posted UI work only
        // take effect after this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static List<MapObject> markers(Map map) {
        // Keeps only objects whose user data is a Bonus, which leaves out the user's own location
        // marker, so bonus markers can be counted apart from the total.
        return map.getMapObjects().getObjects().stream().filter(o -> o.getUserData() instanceof Bonus).collect(Collectors.toList());
    }

    @Test
    public void bonusesOnTheMap() {
        // A static field that outlives a test; clearing it makes the map open with no earlier user
        // position.
        UpdateLocationReceiver.previousLocation = null;
        menu.activateFragment(new MapBonuses().setList(bonuses));
        idle();
        Map map = ((MMap) menu.getSupportFragmentManager().findFragmentById(R.id.mapContainer)).mapView.getMap();
        assertEquals(3, markers(map).size()); // a marker per location, the camera fitting them
        // Bonus 0 has two addresses and bonus 1 has one, so markers 0 and 1 belong to bonus 0 and
        // marker 2 belongs to bonus 1.
        assertEquals(bonuses.get(1), markers(map).get(2).getUserData());
        // The camera centre is the midpoint of the lowest and highest marker latitudes: (53.909 +
        // 53.939) / 2 = 53.924, within 1e-9.
        assertEquals((53.909 + 53.939) / 2, map.getCameraPosition().getTarget().getLatitude(), 1e-9);

        Location fix = new Location("gps"); // a fix: the user's marker and the bonuses again
        fix.setLatitude(53.95);
        // The intent carries type 0 and the Location extra, and it is handed straight to onReceive
        // rather than sent as a broadcast.
        new UpdateLocationReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent().putExtra("type", 0).putExtra("location", fix));
        // Four objects are the three bonus markers plus the user's marker; the bonus count staying
        // at 3 shows the redraw does not duplicate them.
        assertEquals(4, map.getMapObjects().getObjects().size());
        assertEquals(3, markers(map).size());

        map.tap((PlacemarkMapObject) markers(map).get(0)); // a tap opens its bonus
        idle();
        assertEquals(BonusScreen.class, menu.getVisibleFragment().getClass());
        // Marker 0 belongs to bonuses.get(0), so the opened screen takes that bonus's title.
        assertEquals("Автомойка «Блеск»", menu.getTitle().toString());
    }

    @Test
    public void bonusScreen() {
        menu.activateFragment(new BonusScreen().setBonus(bonuses.get(0)));
        idle();
        View root = menu.getWindow().getDecorView();
        assertEquals(7, ((ListView) root.findViewById(R.id.schedule)).getCount());
        // Each of the bonus's addresses sits on its own line, prefixed with the city.
        assertEquals("Минск, ул. Сурганова, 12\nМинск, пр. Независимости, 150", text(root, R.id.textAddresses));
        assertEquals(2, ((RecyclerView) root.findViewById(R.id.images)).getAdapter().getItemCount());
        ListView phones = root.findViewById(R.id.list_phones);
        assertEquals("Позвонить: +375291112233", phones.getItemAtPosition(0).toString());
        // Position 1 is the second phone; the click starts a dial activity, which the shadow
        // records with its tel: URI.
        phones.performItemClick(null, 1, 1);
        assertEquals("tel:+375172223344", shadowOf(menu).getNextStartedActivity().getDataString());

        BonusScreen one = new BonusScreen().setBonus(bonuses.get(1)); // map tab: one location, centred
        menu.activateFragment(one);
        idle();
        // Switches to the tab at index 1, the map tab.
        one.click(1);
        idle();
        // The map tab's MMap lives in R.id.mapView, not in the menu's R.id.mapContainer.
        Map map = ((MMap) menu.getSupportFragmentManager().findFragmentById(R.id.mapView)).mapView.getMap();
        assertEquals(1, map.getMapObjects().getObjects().size());
        assertEquals(53.909, map.getCameraPosition().getTarget().getLatitude(), 1e-9);
        // With a single location the camera centres on it at zoom 16 exactly (delta 0).
        assertEquals(16, map.getCameraPosition().getZoom(), 0);
    }

    @Test
    public void bonusCard() {
        // Saved first so that the dialog opens with this number already filled in.
        DataManager.saveCard("123456");
        // A one-element array lets the listener lambda record that it was called.
        boolean[] told = {false};
        WriteCard dialog = new WriteCard().setListener(() -> told[0] = true);
        dialog.show(menu.getSupportFragmentManager());
        idle();
        EditText card = dialog.requireView().findViewById(R.id.editCard);
        assertEquals("123456", card.getText().toString());

        // A five-digit number is rejected with a toast and the stored card stays the same.
        card.setText("12345");
        dialog.requireView().findViewById(R.id.buttonSave).performClick();
        assertEquals("Введите номер бонусной карты полностью", ShadowToast.getTextOfLatestToast());
        assertEquals("123456", DataManager.getCard());

        card.setText("7777888");
        dialog.requireView().findViewById(R.id.buttonSave).performClick();
        idle();
        assertTrue(told[0]);
        assertEquals("7777888", DataManager.getCard());
        // A successful save calls the listener, stores the number and dismisses the dialog.
        assertFalse(dialog.isAdded());
    }
}
