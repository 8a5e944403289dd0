package com.calsanor.setdriver.Utils;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.calsanor.setdriver.App;

import java.io.IOException;
import java.io.InputStream;

/**
 * Image decoding for photos picked or taken.
 */
public class ConstantsPh {

    /**
     * Decodes the image, scaled so its longer side is at most max; null when it is no image.
     * Throws when the Uri can't be opened.
     */
    public static Bitmap getScaledBitmapFromUri(Uri uri, int max) throws IOException {
        ContentResolver resolver = App.APP.getContentResolver();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = resolver.openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        if (options.outWidth <= 0 || options.outHeight <= 0) return null;
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= max) sample *= 2;
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = sample;
        Bitmap bitmap;
        try (InputStream in = resolver.openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, decode);
        }
        return bitmap == null ? null : Constants.makeNormalSize(bitmap, max);
    }
}
