package com.calsanor.setdriver.Orders;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calsanor.setdriver.DataManager;
import com.calsanor.setdriver.MenuScreen.MenuScreen;
import com.calsanor.setdriver.Models.Profile.CarProfile;
import com.calsanor.setdriver.Retrofit.API;
import com.calsanor.setdriver.Service.UpdateLocationReceiver;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;

/** Opens the app on its orders screen for a car, and makes orders through the app's API. */
public final class OrdersTestUtil {
    public static void profile(String vin) {
        DataManager.setProfile(new Gson().fromJson("{\"id\":1,\"vin\":\"" + vin + "\"}", CarProfile.class));
    }

    public static MenuScreen open(String vin) {
        profile(vin);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION); // the user allows MenuScreen's request
        UpdateLocationReceiver.previousLocation = null; // no fix left by an earlier test
        MenuScreen menu = Robolectric.buildActivity(MenuScreen.class).setup().get();
        idle();
        return menu;
    }

    /** Makes n orders for the current profile; returns the last one's id. */
    public static int createOrders(int n) throws IOException {
        int id = 0;
        for (int i = 0; i < n; i++) id = createOrder(0, "order " + i);
        return id;
    }

    /** One order of this type at the test place (Moscow centre, 5 km); returns its id. */
    public static int createOrder(int type, String description) throws IOException {
        HashMap<String, Object> map = new HashMap<>();
        map.put("unic", DataManager.getUnic());
        map.put("vin", DataManager.getProfile().getVin());
        map.put("type", type);
        map.put("description", description);
        map.put("latitude", 55.75);
        map.put("longitude", 37.61);
        map.put("radius", 5);
        return API.get().createOrder(map).execute().body().getId();
    }

    /** Runs the main looper, layout frames included. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
