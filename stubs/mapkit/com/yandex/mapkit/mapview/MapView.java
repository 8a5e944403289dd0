package com.yandex.mapkit.mapview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.yandex.mapkit.map.Map;
import com.yandex.mapkit.map.MapWindow;

/** Stand-in for Yandex MapKit (native, not available here): the map's view; its map loads when it starts. */
public class MapView extends View {
    private final MapWindow mapWindow = new MapWindow(new Map());

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Map getMap() {
        return mapWindow.getMap();
    }

    public MapWindow getMapWindow() {
        return mapWindow;
    }

    public void onStart() {
        getMap().loaded();
    }

    public void onStop() {
    }
}
