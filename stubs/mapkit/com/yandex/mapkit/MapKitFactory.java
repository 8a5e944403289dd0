package com.yandex.mapkit;

import android.content.Context;

import com.yandex.mapkit.map.MapWindow;
import com.yandex.mapkit.user_location.UserLocationLayer;

/** Stand-in for Yandex MapKit (native, not available here): the SDK entry; initialize before use. */
public class MapKitFactory {
    private static MapKitFactory instance;

    public static void initialize(Context context) {
        if (instance == null) instance = new MapKitFactory();
    }

    public static MapKitFactory getInstance() {
        if (instance == null) throw new IllegalStateException("MapKitFactory.initialize not called");
        return instance;
    }

    public UserLocationLayer createUserLocationLayer(MapWindow window) {
        return new UserLocationLayer();
    }
}
