package com.yandex.mapkit.map;

/** Stand-in for Yandex MapKit (native, not available here): an object on the map. */
public interface MapObject {
    Object getUserData();

    void setUserData(Object userData);
}
