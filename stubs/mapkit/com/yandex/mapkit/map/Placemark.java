package com.yandex.mapkit.map;

import com.yandex.mapkit.GeoObject;
import com.yandex.mapkit.geometry.BoundingBox;
import com.yandex.mapkit.geometry.Point;
import com.yandex.mapkit.layers.GeoObjectTapEvent;
import com.yandex.runtime.image.ImageProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Yandex MapKit (native, not available here): a placemark that is also the tap event
 * the map reports when it is tapped, its object's box being its point.
 */
class Placemark extends GeoObjectTapEvent implements PlacemarkMapObject {
    private final Point point;
    private ImageProvider icon;
    private Object userData;
    final List<MapObjectTapListener> listeners = new ArrayList<>();

    Placemark(Point point, ImageProvider icon) {
        super(new GeoObject(new BoundingBox(point, point)));
        this.point = point;
        this.icon = icon;
    }

    public Point getGeometry() {
        return point;
    }

    public ImageProvider getIcon() {
        return icon;
    }

    public void setIcon(ImageProvider icon, IconStyle style) {
        this.icon = icon;
    }

    public void addTapListener(MapObjectTapListener listener) {
        listeners.add(listener);
    }

    public Object getUserData() {
        return userData;
    }

    public void setUserData(Object userData) {
        this.userData = userData;
    }
}
