package com.yandex.mapkit.map;

import com.yandex.mapkit.Animation;
import com.yandex.mapkit.GeoObject;
import com.yandex.mapkit.geometry.BoundingBox;
import com.yandex.mapkit.geometry.Point;
import com.yandex.mapkit.layers.GeoObjectTapEvent;
import com.yandex.mapkit.layers.GeoObjectTapListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Yandex MapKit (native, not available here): keeps the camera, the objects and the
 * listeners, the listeners weakly as MapKit does (their owner keeps them). tap(...) and loaded()
 * are the stand-in's: they act as the user's finger and the renderer would.
 */
public class Map {
    public interface CameraCallback {
        void onMoveFinished(boolean completed);
    }

    private final MapObjectCollection mapObjects = new MapObjectCollection();
    private final List<WeakReference<GeoObjectTapListener>> tapListeners = new ArrayList<>();
    private WeakReference<MapLoadedListener> mapLoadedListener = new WeakReference<>(null);
    private CameraPosition cameraPosition = new CameraPosition(new Point(0, 0), 0, 0, 0);
    private boolean loaded;

    public MapObjectCollection getMapObjects() {
        return mapObjects;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void move(CameraPosition position, Animation animation, CameraCallback callback) {
        cameraPosition = position;
        if (callback != null) callback.onMoveFinished(true);
    }

    /** The box's centre, at the largest zoom (tiles of 256 px, a 512 px view) that shows it all. */
    public CameraPosition cameraPosition(BoundingBox box) {
        Point sw = box.getSouthWest(), ne = box.getNorthEast();
        double span = Math.max(ne.getLatitude() - sw.getLatitude(), ne.getLongitude() - sw.getLongitude());
        float zoom = span <= 0 ? 19 : (float) Math.min(19, Math.log(2 * 360 / span) / Math.log(2));
        return new CameraPosition(new Point((sw.getLatitude() + ne.getLatitude()) / 2,
                (sw.getLongitude() + ne.getLongitude()) / 2), zoom, 0, 0);
    }

    public void addTapListener(GeoObjectTapListener listener) {
        tapListeners.add(new WeakReference<>(listener));
    }

    public void setMapLoadedListener(MapLoadedListener listener) {
        mapLoadedListener = new WeakReference<>(listener);
    }

    /** The first call tells the MapLoadedListener that the map has loaded. */
    public void loaded() {
        if (loaded) return;
        loaded = true;
        MapLoadedListener listener = mapLoadedListener.get();
        if (listener != null) listener.onMapLoaded(new MapLoadStatistics());
    }

    /** A tap on a placemark: its own listeners, then its collection's; unless one takes it, a tap at its point. */
    public void tap(PlacemarkMapObject placemark) {
        List<MapObjectTapListener> listeners = live(((Placemark) placemark).listeners);
        listeners.addAll(live(mapObjects.listeners));
        for (MapObjectTapListener l : listeners)
            if (l.onMapObjectTap(placemark, placemark.getGeometry())) return;
        tap(placemark.getGeometry());
    }

    /** A tap on a map feature at the point. */
    public void tap(Point point) {
        tap(new GeoObjectTapEvent(new GeoObject(new BoundingBox(point, point))));
    }

    private void tap(GeoObjectTapEvent event) {
        for (GeoObjectTapListener l : live(tapListeners))
            if (l.onObjectTap(event)) return;
    }

    /** The listeners not yet collected. */
    static <T> List<T> live(List<WeakReference<T>> references) {
        List<T> live = new ArrayList<>();
        for (WeakReference<T> reference : references) {
            T listener = reference.get();
            if (listener != null) live.add(listener);
        }
        return live;
    }
}
