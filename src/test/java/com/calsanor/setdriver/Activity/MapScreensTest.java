/*
 * Robolectric tests of the map screens: the MapChooseRadius and MapRoute activities, and the
 * MapShop and MapOrder fragments opened inside MenuScreen. Each test drives MapKit's Map by
 * tapping points and answering dialogs, waits with TestUtil.await for answers that arrive later,
 * and then checks placemark icons, circles, polylines, result intents and started activities.
 * reset runs before and after every test. It starts StubServer and clears the static listener list
 * and last location kept by UpdateLocationReceiver, so one test's location broadcasts cannot reach
 * another test's fragments.
 */
package com.calsanor.setdriver.Activity;

import static com.calsanor.setdriver.MapsTestUtil.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.net.Uri;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.calsanor.setdriver.Fragment.MMap;
import com.calsanor.setdriver.MenuScreen.MenuScreen;
import com.calsanor.setdriver.Orders.info.newest.MapOrder;
import com.calsanor.setdriver.R;
import com.calsanor.setdriver.Service.UpdateLocationReceiver;
import com.calsanor.setdriver.TestUtil;
import com.calsanor.setdriver.Utils.Constants;
import com.calsanor.setdriver.Utils.fragments.FragmentWithProgress;
import com.calsanor.setdriver.buy.delivery.map.LatLng;
import com.yandex.mapkit.geometry.Point;
import com.yandex.mapkit.map.CircleMapObject;
import com.yandex.mapkit.map.Map;
import com.yandex.mapkit.map.PolylineMapObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MapScreensTest {
    /**
     * Used to send location broadcasts and to register resolvable activities with the package
     * manager's shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by open, and read by the navigation tests to fetch the activity that the menu started
     * next.
     */
    private MenuScreen menu;

    @Before
    @After
    public void reset() {
        StubServer.start();
        UpdateLocationReceiver.listners.clear();
        UpdateLocationReceiver.previousLocation = null;
    }

    /**
     * Returns the fragment placed in container, cast to MMap, or null when the container holds no
     * fragment.
     */
    private static MMap map(FragmentActivity a, int container) {
        return (MMap) a.getSupportFragmentManager().findFragmentById(container);
    }

    /**
     * Clicks a button of the most recent AlertDialog, then calls idle so the screen's reaction is
     * done before the next assertion.
     */
    private static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
        System.gc(); // MapKit holds the map's listeners weakly
    }

    /**
     * Reads the private status field by reflection and waits until it returns to
     * STATUS_NO_REQUEST, which the tests treat as the end of the pending search.
     */
    private static void searched(MapChooseRadius a) {
        TestUtil.await(() -> (int) getField(a, "status") == MapChooseRadius.STATUS_NO_REQUEST);
    }

    @Test
    public void chooseOnMapFindsAddressAndShopsInRadiusNextReturnsChoice() {
        // Starts with a 5 km radius, the "service" type and subvalue {0, 0}; choosing item 1 of
        // spinnerType later turns the returned subvalue into {1, 0}.
        Intent intent = new Intent().putExtra("radius", 5).putExtra("type", "service").putExtra("subvalue", new int[]{0, 0});
        MapChooseRadius a = Robolectric.buildActivity(MapChooseRadius.class, intent).setup().get();
        // The screen first asks whether to use geolocation; the negative answer leaves the tap on
        // the map as the only source of the point.
        assertEquals(a.getString(R.string.title_use_geo), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        answer(AlertDialog.BUTTON_NEGATIVE);
        Map m = map(a, R.id.container).mapView.getMap();
        m.tap(new Point(55.7612, 37.6094));
        // The address comes back later, so the test waits for firstText before it waits for the
        // shop search.
        TestUtil.await(() -> getField(a, "firstText") != null);
        searched(a);
        assertEquals("Тверская улица, 13, Москва", getField(a, "firstText"));
        assertEquals(3, icons(m).size()); // the point and the two service stations within 5 km
        // The circle radius is in metres: the 5 km radius from the intent gives 5 × 1000 = 5000.
        assertEquals(5000f, objects(m, CircleMapObject.class).get(0).getGeometry().getRadius(), 0);
        a.findViewById(R.id.buttonNext).performClick();
        // While no repair type is chosen, Next only shows this toast; the result is checked after
        // spinnerType is set further down.
        assertEquals(a.getString(R.string.toast_choose_type_repair), ShadowToast.getTextOfLatestToast());

        SeekBar seekBar = a.findViewById(R.id.seekBar);
        // Progress 19 is expected to show as a 20 km radius, both in textRadius and in the
        // returned radius extra.
        seekBar.setProgress(9);
        seekBar.setProgress(19);
        assertEquals(MapChooseRadius.STATUS_SHOULD_REQUEST, (int) getField(a, "status")); // one follow-up
        searched(a);
        assertTrue(((TextView) a.findViewById(R.id.textRadius)).getText().toString().contains("20"));
        assertEquals(5, icons(m).size()); // all four Moscow service stations lie within 20 km
        // Opens the type list dialog and picks its item 1, which the returned subvalue reports as
        // {1, 0}.
        a.findViewById(R.id.spinnerType).performClick();
        idle();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        searched(a);
        assertEquals(3, icons(m).size()); // engine repair, no car type chosen: both (one takes trucks)

        a.findViewById(R.id.buttonNext).performClick();
        // Next puts the chosen radius, the tapped location and the subvalue into the activity's
        // result intent.
        Intent result = shadowOf(a).getResultIntent();
        assertEquals(20, result.getIntExtra("radius", 0));
        assertEquals(55.7612, ((LatLng) result.getParcelableExtra("location")).getLatitude(), 1e-9);
        assertArrayEquals(new int[]{1, 0}, result.getIntArrayExtra("subvalue"));
    }

    @Test
    public void routeTwoTapsGiveLengthThirdAsksToClear() {
        MapRoute a = Robolectric.buildActivity(MapRoute.class).setup().get();
        answer(AlertDialog.BUTTON_NEGATIVE);
        MMap map = map(a, R.id.container);
        // With geolocation refused, the first tap sets the route start and the second sets the
        // end.
        map.mapView.getMap().tap(new Point(55.75393, 37.62077));
        map.mapView.getMap().tap(new Point(55.76122, 37.60940));
        // The length and both addresses arrive later, so the test waits for all three before
        // checking the route line.
        TestUtil.await(() -> !map.length.isEmpty() && getField(a, "firstText") != null && getField(a, "secondText") != null);
        assertEquals(Constants.LINE_WIDTH, objects(map.mapView.getMap(), PolylineMapObject.class).get(0).getStrokeWidth(), 0);

        a.findViewById(R.id.buttonNext).performClick();
        Intent result = shadowOf(a).getResultIntent();
        assertEquals(37.60940, ((LatLng) result.getParcelableExtra("end_position")).getLongitude(), 1e-9);
        assertEquals("Красная площадь, 1, Москва", result.getStringExtra("start_position_address"));
        assertEquals("Тверская улица, 13, Москва", result.getStringExtra("end_position_address"));
        // The length is expected in a locale format with a decimal comma.
        assertEquals("1,5 км", result.getStringExtra("length"));

        // A third tap while both points are set does not move either point; it asks whether to
        // delete the markers.
        map.mapView.getMap().tap(new Point(55.7498, 37.5918));
        assertEquals(a.getString(R.string.title_delete_markers), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // Agreeing clears the start point and hides Next until a new route is chosen.
        answer(AlertDialog.BUTTON_POSITIVE);
        assertNull(map.start);
        assertEquals(View.GONE, a.findViewById(R.id.buttonNext).getVisibility());
    }

    /**
     * Builds MenuScreen with menu(), activates fragment, lets queued work run, forces a garbage
     * collection, and returns the map fragment placed in mapContainer.
     */
    private MMap open(FragmentWithProgress fragment) {
        menu = menu();
        menu.activateFragment(fragment);
        idle();
        System.gc();
        return map(menu, R.id.mapContainer);
    }

    @Test
    public void mapShopAndMapOrderDrawTargetAndPositionAndNavigate() {
        // Both fragments get the same end point and the same checks; reset at the end of each pass
        // clears the receiver state left by the first fragment.
        for (FragmentWithProgress fragment : List.of(new MapShop().setEnd(new LatLng(55.76528, 37.60472)),
                new MapOrder().setEnd(new LatLng(55.76528, 37.60472)))) {
            MMap map = open(fragment);
            Map m = map.mapView.getMap();
            // Before any position is known, only the end marker is drawn.
            assertEquals(List.of("ic_second"), icons(m));
            Location fix = new Location("gps");
            fix.setLatitude(55.75);
            // A broadcast of type 0 carrying a location sets the map's start point to the fix's
            // latitude.
            app.sendBroadcast(new Intent(Constants.TAG).setPackage(app.getPackageName()).putExtra("type", 0).putExtra("location", fix));
            idle();
            assertEquals(55.75, map.start.getLatitude(), 1e-9);
            // A tap replaces the broadcast position as the start, which adds the start marker next
            // to the end marker.
            m.tap(new Point(55.70, 37.60));
            assertEquals(55.70, map.start.getLatitude(), 1e-9);
            assertEquals(List.of("ic_first", "ic_second"), icons(m));
            // Waits until exactly one route polyline has been drawn between start and end.
            TestUtil.await(() -> objects(m, PolylineMapObject.class).size() == 1);

            fragment.getView().findViewById(R.id.startMove).performClick();
            // When the resolution of activities is not checked, startMove opens a
            // google.navigation URI with the end coordinates.
            assertEquals("google.navigation:q=55.76528,37.60472", shadowOf(menu).getNextStartedActivity().getDataString());
            reset();
        }
    }

    /**
     * Makes the package manager resolve intent to an activity in package pkg, so the app sees that
     * package as installed.
     */
    private void install(Intent intent, String pkg) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void withoutGoogleMapsYandexNavigatorElseItsStorePage() {
        FragmentWithProgress order = new MapOrder().setEnd(new LatLng(55.76528, 37.60472));
        open(order);
        // From here on, starting an activity that nothing resolves throws, so the app may only
        // start an intent that was registered with install.
        shadowOf(app).checkActivities(true);
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=ru.yandex.yandexnavi"));
        // Only the store page resolves, so startMove shows the toast and opens the navigator's
        // store page.
        install(store, "com.android.vending");
        order.getView().findViewById(R.id.startMove).performClick();
        assertEquals(app.getString(R.string.toast_google_navig), ShadowToast.getTextOfLatestToast());
        assertEquals(store.getData(), shadowOf(menu).getNextStartedActivity().getData());

        // Once the navigator's route action resolves, startMove starts it and passes the end
        // latitude as lat_to.
        install(new Intent("ru.yandex.yandexnavi.action.BUILD_ROUTE_ON_MAP").setPackage("ru.yandex.yandexnavi"), "ru.yandex.yandexnavi");
        order.getView().findViewById(R.id.startMove).performClick();
        assertEquals(55.76528, shadowOf(menu).getNextStartedActivity().getDoubleExtra("lat_to", 0), 1e-9);
    }
}
