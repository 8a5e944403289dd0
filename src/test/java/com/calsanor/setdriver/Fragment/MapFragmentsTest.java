/*
 * Robolectric tests of the map fragments FMMap, FMMapDot and MMap and of the bounding-box and
 * tap-point helpers in Utils. Each fragment is added with commitNow to android.R.id.content of a
 * host activity. Positions and shop answers are then pushed in, and the test reads the placemark
 * icons, in drawing order, and their user data back from the MapKit map objects. Shops are built
 * from JSON with coordinates as strings; an empty pair stands for a shop without a coordinate.
 */
package com.calsanor.setdriver.Fragment;

import static com.calsanor.setdriver.MapsTestUtil.*;
import static org.junit.Assert.*;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.calsanor.setdriver.CreateOrder.fragments.shopping.map.FMMap;
import com.calsanor.setdriver.DataManager;
import com.calsanor.setdriver.MenuScreen.MenuScreen;
import com.calsanor.setdriver.Models.Location;
import com.calsanor.setdriver.Models.Profile.CarProfile;
import com.calsanor.setdriver.Models.ShopAnswer;
import com.calsanor.setdriver.Utils.Utils;
import com.calsanor.setdriver.buy.delivery.dot.FMMapDot;
import com.calsanor.setdriver.buy.delivery.map.LatLng;
import com.yandex.mapkit.GeoObject;
import com.yandex.mapkit.geometry.BoundingBox;
import com.yandex.mapkit.geometry.Point;
import com.yandex.mapkit.layers.GeoObjectTapEvent;
import com.yandex.mapkit.map.Map;
import com.yandex.mapkit.map.PlacemarkMapObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapFragmentsTest {
    private static ShopAnswer shop(String lat, String lng) {
        return json("{\"title\":\"СТО\",\"location\":{\"latitude\":\"" + lat + "\",\"longitude\":\"" + lng + "\"}}", ShopAnswer.class);
    }

    private static void add(FragmentActivity host, Fragment fragment) {
        // commitNow adds the fragment synchronously, so its view and map exist when this returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    /**
     * The placemark index follows the order in which the objects were added to the map.
     */
    private static Object data(Map map, int placemark) {
        return objects(map, PlacemarkMapObject.class).get(placemark).getUserData();
    }

    @Test
    public void fmMapDrawsStartEndAndShopsWithTheirAnswers() {
        boolean[] ready = {false};
        // Added to an already set-up menu, the fragment calls its ready listener during add.
        FMMap map = new FMMap().setReadyListener(() -> ready[0] = true, false);
        add(menu(), map);
        assertTrue(ready[0]);
        map.UpdateMe(new LatLng(55.75, 37.61), FMMap.START);
        map.UpdateMe(new LatLng(55.77, 37.62), FMMap.END);
        ShopAnswer open = shop("55.76", "37.61"), closed = shop("55.76", "37.62");
        // false gives the ic_action_name icon and true gives ic_shop_closed, drawn after the start
        // and end markers.
        map.addBasketAnswer(open, false);
        map.addBasketAnswer(closed, true);
        assertEquals(List.of("ic_first", "ic_second", "ic_action_name", "ic_shop_closed"), icons(map.mapView.getMap()));
        // The answer object itself, not a copy, is stored as the placemark's user data.
        assertSame(open, data(map.mapView.getMap(), 2));
        assertSame(closed, data(map.mapView.getMap(), 3));
    }

    @Test
    public void fmMapDotIsReadyOnceItsMapHasLoaded() {
        DataManager.setProfile(json("{\"id\":7}", CarProfile.class));
        // The host is only created, so the map's loading waits for start; until then the fragment
        // is not ready and the listener has not run.
        ActivityController<MenuScreen> host = Robolectric.buildActivity(MenuScreen.class).create();
        boolean[] ready = {false};
        FMMapDot dot = new FMMapDot().setReadyListener(() -> ready[0] = true, false);
        add(host.get(), dot);
        assertFalse(dot.isReady());
        host.start();
        assertTrue(dot.isReady() && ready[0]);
        ShopAnswer closed = shop("55.76", "37.63");
        dot.UpdateMe(new LatLng(55.75, 37.61), FMMapDot.START_SPACE);
        dot.addBasketAnswer(closed, true);
        assertEquals(List.of("ic_first", "ic_shop_closed"), icons(dot.mapView.getMap()));
        assertSame(closed, data(dot.mapView.getMap(), 1));
    }

    private static void box(BoundingBox box, double... swne) {
        assertArrayEquals(swne, new double[]{box.getSouthWest().getLatitude(), box.getSouthWest().getLongitude(),
                box.getNorthEast().getLatitude(), box.getNorthEast().getLongitude()}, 1e-9);
    }

    @Test
    public void utilsBoundingBoxesAndTapPoint() {
        // The tap point is the centre of the object's box: (54 + 56) / 2 = 55 and (30 + 38) / 2 =
        // 34.
        LatLng centre = Utils.INSTANCE.getLatLng(new GeoObjectTapEvent(new GeoObject(new BoundingBox(new Point(54, 30), new Point(56, 38)))));
        assertArrayEquals(new double[]{55, 34}, new double[]{centre.getLatitude(), centre.getLongitude()}, 1e-9);
        // An object with no bounding box gives a longitude of 0.
        assertEquals(0, Utils.INSTANCE.getLatLng(new GeoObjectTapEvent(new GeoObject(null))).getLongitude(), 0);
        ArrayList<ShopAnswer> shops = new ArrayList<>(List.of(shop("55.8", "37.5"), shop("55.6", "37.7"), shop("55.7", "37.6")));
        // The box spans the smallest and largest latitude and longitude of the shops: 55.6 to 55.8
        // and 37.5 to 37.7.
        box(Utils.INSTANCE.generateBoundingBoxAnswer(shops), 55.6, 37.5, 55.8, 37.7);
        ArrayList<Location> places = new ArrayList<>();
        for (ShopAnswer s : shops) places.add(s.location);
        box(Utils.INSTANCE.generateBoundingBoxLocations(places), 55.6, 37.5, 55.8, 37.7);
        // An empty list gives a box with all four bounds at zero.
        box(Utils.INSTANCE.generateBoundingBoxLocations(new ArrayList<>()), 0, 0, 0, 0);
        shops.add(shop("", "")); // no coordinate: no marker, nothing to fit
        box(Utils.INSTANCE.generateBoundingBoxAnswer(shops), 55.6, 37.5, 55.8, 37.7);
    }

    @Test
    public void mmapUpdateMeFillsMarkerSlotsAndAnswersCarryUserData() {
        MMap map = new MMap();
        add(Robolectric.buildActivity(FragmentActivity.class).setup().get(), map);
        LatLng a = new LatLng(55.75, 37.61), b = new LatLng(55.76, 37.62), c = new LatLng(55.77, 37.63);
        // YOU draws only the first marker.
        map.UpdateMe(a, MMap.YOU);
        assertEquals(List.of("ic_first"), icons(map.mapView.getMap()));
        // MAGAZINE fills the end slot and START_SPACE fills the start slot; the same objects, not
        // copies, are kept.
        map.UpdateMe(b, MMap.MAGAZINE);
        map.UpdateMe(c, MMap.START_SPACE);
        map.UpdateMe(a, MMap.SHOP_MIN); // no slot: only redraws
        assertSame(c, map.start);
        assertSame(b, map.end);
        assertEquals(List.of("ic_first", "ic_second"), icons(map.mapView.getMap()));
        ShopAnswer answer = shop("55.7", "37.6");
        // The answer is drawn after the two markers, so its placemark is at index 2.
        map.addAnswer(answer, 0);
        assertSame(answer, data(map.mapView.getMap(), 2));
        map.setPosAnswers(new ArrayList<>(List.of(shop("", "")))); // the camera stays
        // ClearMap removes every map object and also resets the start point.
        map.ClearMap();
        assertTrue(map.mapView.getMap().getMapObjects().getObjects().isEmpty());
        assertNull(map.start);
    }
}
