package com.yandex.mapkit.layers;

import com.yandex.mapkit.GeoObject;

/** Stand-in for Yandex MapKit (native, not available here): a tap on a map feature. */
public class GeoObjectTapEvent {
    private final GeoObject geoObject;

    public GeoObjectTapEvent(GeoObject geoObject) {
        this.geoObject = geoObject;
    }

    public GeoObject getGeoObject() {
        return geoObject;
    }
}
