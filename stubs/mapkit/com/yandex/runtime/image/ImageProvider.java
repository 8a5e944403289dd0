package com.yandex.runtime.image;

import android.content.Context;
import android.graphics.Bitmap;

/** Stand-in for Yandex MapKit's runtime (native, not available here): an icon's source, named by getId. */
public class ImageProvider {
    private final String id;

    private ImageProvider(String id) {
        this.id = id;
    }

    public static ImageProvider fromResource(Context context, int resourceId) {
        return new ImageProvider(context.getResources().getResourceEntryName(resourceId));
    }

    public static ImageProvider fromBitmap(Bitmap bitmap) {
        return new ImageProvider("bitmap:" + bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    public String getId() {
        return id;
    }
}
