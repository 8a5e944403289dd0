package com.yandex.mapkit.map;

import android.graphics.PointF;

/** Stand-in for Yandex MapKit (native, not available here): how an icon sits on its point. */
public class IconStyle {
    private PointF anchor;

    public PointF getAnchor() {
        return anchor;
    }

    public void setAnchor(PointF anchor) {
        this.anchor = anchor;
    }
}
