/*
 * Scales a bitmap to an exact width and height with filtering.
 */
package com.norvarel.framework.core.utils;

import android.graphics.Bitmap;

public class BitmapUtils {

    public static Bitmap scaleBitmapWH(Bitmap bitmap, int width, int height) {
        // A null bitmap or a non-positive target size returns the input unchanged.
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
