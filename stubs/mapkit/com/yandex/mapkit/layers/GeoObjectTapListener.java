package com.yandex.mapkit.layers;

/** Stand-in for Yandex MapKit (native, not available here). */
public interface GeoObjectTapListener {
    boolean onObjectTap(GeoObjectTapEvent event);
}
