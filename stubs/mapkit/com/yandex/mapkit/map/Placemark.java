package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Point;
import com.yandex.runtime.image.ImageProvider;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for Yandex MapKit (native, not available here): a placemark; its tap listeners are held weakly. */
class Placemark implements PlacemarkMapObject {
    private final Point point;
    private ImageProvider icon;
    private Object userData;
    final List<WeakReference<MapObjectTapListener>> listeners = new ArrayList<>();

    Placemark(Point point, ImageProvider icon) {
        this.point = point;
        this.icon = icon;
    }

    public Point getGeometry() {
        return point;
    }

    public ImageProvider getIcon() {
        return icon;
    }

    /**
     * The style argument is ignored; MapKit applies it when it draws the icon.
     */
    public void setIcon(ImageProvider icon, IconStyle style) {
        this.icon = icon;
    }

    public void addTapListener(MapObjectTapListener listener) {
        listeners.add(new WeakReference<>(listener));
    }

    public Object getUserData() {
        return userData;
    }

    public void setUserData(Object userData) {
        this.userData = userData;
    }
}
