/*
 * Helpers for the map tests. objects filters a Map's objects by class, and icons builds on it to
 * list placemark icon ids. menu puts a CarProfile parsed by json into DataManager and then builds
 * MenuScreen. idle drains the main looper.
 */
package com.calsanor.setdriver;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calsanor.setdriver.MenuScreen.MenuScreen;
import com.calsanor.setdriver.Models.Profile.CarProfile;
import com.google.gson.Gson;
import com.yandex.mapkit.map.Map;
import com.yandex.mapkit.map.MapObject;
import com.yandex.mapkit.map.PlacemarkMapObject;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** What the maps' tests look at: the objects on a stand-in map; MenuScreen with a profile. */
public final class MapsTestUtil {
    /**
     * Keeps the order in which getObjects yields the objects; objects of any other class are
     * skipped, not cast.
     */
    public static <T> List<T> objects(Map map, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (MapObject o : map.getMapObjects().getObjects()) if (type.isInstance(o)) found.add(type.cast(o));
        return found;
    }

    /** The placemarks' icon names in the order they were added. */
    public static List<String> icons(Map map) {
        List<String> names = new ArrayList<>();
        // Relies on every placemark having an icon; a placemark without one would fail on
        // getIcon().getId().
        for (PlacemarkMapObject p : objects(map, PlacemarkMapObject.class)) names.add(p.getIcon().getId());
        return names;
    }

    /**
     * The profile has to be in DataManager before the activity is built, since MenuScreen without
     * a profile finishes at once.
     */
    public static MenuScreen menu() {
        DataManager.setProfile(json("{\"id\":7,\"vin\":\"XTA21099043541387\"}", CarProfile.class));
        return Robolectric.buildActivity(MenuScreen.class).setup().get();
    }

    public static <T> T json(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }

    /**
     * Runs only tasks that are already due; unlike OrdersTestUtil.idle, it does not move the
     * looper clock forward.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
