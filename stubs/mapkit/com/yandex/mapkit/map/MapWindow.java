package com.yandex.mapkit.map;

/** Stand-in for Yandex MapKit (native, not available here): the surface a map draws on. */
public class MapWindow {
    private final Map map;

    public MapWindow(Map map) {
        this.map = map;
    }

    public Map getMap() {
        return map;
    }
}
