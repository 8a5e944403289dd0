/*
 * Keeps a line's geometry, user data and stroke width (5 at first).
 */
package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Polyline;

/** Stand-in for Yandex MapKit (native, not available here): a line on the map. */
public class PolylineMapObject implements MapObject {
    private final Polyline geometry;
    private float strokeWidth = 5;
    private Object userData;

    PolylineMapObject(Polyline geometry) {
        this.geometry = geometry;
    }

    public Polyline getGeometry() {
        return geometry;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public Object getUserData() {
        return userData;
    }

    public void setUserData(Object userData) {
        this.userData = userData;
    }
}
