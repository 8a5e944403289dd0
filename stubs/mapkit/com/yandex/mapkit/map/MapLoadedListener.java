package com.yandex.mapkit.map;

/** Stand-in for Yandex MapKit (native, not available here). */
public interface MapLoadedListener {
    void onMapLoaded(MapLoadStatistics statistics);
}
