package com.yandex.mapkit;

/** Stand-in for Yandex MapKit (native, not available here): a camera animation; moves are instant. */
public class Animation {
    public enum Type {LINEAR}

    public Animation(Type type, float duration) {
    }
}
