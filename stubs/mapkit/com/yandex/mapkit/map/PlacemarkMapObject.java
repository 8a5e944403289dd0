package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Point;
import com.yandex.runtime.image.ImageProvider;

/** Stand-in for Yandex MapKit (native, not available here): a marker. getIcon is the stand-in's. */
public interface PlacemarkMapObject extends MapObject {
    Point getGeometry();

    ImageProvider getIcon();

    void setIcon(ImageProvider icon, IconStyle style);

    void addTapListener(MapObjectTapListener listener);
}
