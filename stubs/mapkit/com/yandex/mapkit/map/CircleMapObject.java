package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Circle;

/** Stand-in for Yandex MapKit (native, not available here): a circle on the map. */
public class CircleMapObject implements MapObject {
    private final Circle geometry;
    private Object userData;

    CircleMapObject(Circle geometry) {
        this.geometry = geometry;
    }

    public Circle getGeometry() {
        return geometry;
    }

    public Object getUserData() {
        return userData;
    }

    public void setUserData(Object userData) {
        this.userData = userData;
    }
}
