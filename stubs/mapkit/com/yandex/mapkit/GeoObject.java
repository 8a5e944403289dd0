package com.yandex.mapkit;

import com.yandex.mapkit.geometry.BoundingBox;

/** Stand-in for Yandex MapKit (native, not available here): a tapped map feature and its extent. */
public class GeoObject {
    private final BoundingBox boundingBox;

    public GeoObject(BoundingBox boundingBox) {
        this.boundingBox = boundingBox;
    }

    public BoundingBox getBoundingBox() {
        return boundingBox;
    }
}
