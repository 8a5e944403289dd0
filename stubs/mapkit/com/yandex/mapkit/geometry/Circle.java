package com.yandex.mapkit.geometry;

/** Stand-in for Yandex MapKit (native, not available here): a circle, radius in metres. */
public class Circle {
    private final Point center;
    private final float radius;

    public Circle(Point center, float radius) {
        this.center = center;
        this.radius = radius;
    }

    public Point getCenter() {
        return center;
    }

    public float getRadius() {
        return radius;
    }
}
