package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Circle;
import com.yandex.mapkit.geometry.Point;
import com.yandex.mapkit.geometry.Polyline;
import com.yandex.runtime.image.ImageProvider;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Yandex MapKit (native, not available here): the map's objects, and the weakly held
 * listeners of taps on them; getObjects is the stand-in's.
 */
public class MapObjectCollection {
    private final List<MapObject> objects = new ArrayList<>();
    final List<WeakReference<MapObjectTapListener>> listeners = new ArrayList<>();

    public PlacemarkMapObject addPlacemark(Point point, ImageProvider icon) {
        return add(new Placemark(point, icon));
    }

    /**
     * The style argument is dropped, so the placemark keeps only its point and icon; MapKit
     * applies the style when it draws.
     */
    public PlacemarkMapObject addPlacemark(Point point, ImageProvider icon, IconStyle style) {
        return addPlacemark(point, icon);
    }

    /**
     * Stroke colour, stroke width and fill colour are ignored; only the circle's geometry is kept.
     */
    public CircleMapObject addCircle(Circle circle, int strokeColor, float strokeWidth, int fillColor) {
        return add(new CircleMapObject(circle));
    }

    public PolylineMapObject addPolyline(Polyline polyline) {
        return add(new PolylineMapObject(polyline));
    }

    public void addTapListener(MapObjectTapListener listener) {
        listeners.add(new WeakReference<>(listener));
    }

    public void clear() {
        objects.clear();
    }

    public List<MapObject> getObjects() {
        return new ArrayList<>(objects);
    }

    private <T extends MapObject> T add(T object) {
        objects.add(object);
        return object;
    }
}
