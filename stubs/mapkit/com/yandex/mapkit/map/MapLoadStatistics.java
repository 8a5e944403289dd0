package com.yandex.mapkit.map;

/** Stand-in for Yandex MapKit (native, not available here): the load's timings, none kept. */
public class MapLoadStatistics {
}
