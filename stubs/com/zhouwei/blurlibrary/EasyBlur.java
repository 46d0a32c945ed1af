/*
 * Stand-in for the EasyBlur library (com.zhouwei.blurlibrary, not served), with the members the
 * login screen calls. It blurs by shrinking the bitmap by the scale and the radius and drawing
 * it back at full size with filtering.
 */
package com.zhouwei.blurlibrary;

import android.content.Context;
import android.graphics.Bitmap;

public class EasyBlur {
    private Bitmap bitmap;
    private int scale = 1;
    private int radius = 1;

    private EasyBlur() {
    }

    public static EasyBlur with(Context context) {
        return new EasyBlur();
    }

    public EasyBlur bitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }

    public EasyBlur scale(int scale) {
        this.scale = Math.max(1, scale);
        return this;
    }

    public EasyBlur radius(int radius) {
        this.radius = Math.max(1, radius);
        return this;
    }

    public Bitmap blur() {
        int factor = scale * radius / 2 + 1;
        int w = Math.max(1, bitmap.getWidth() / factor);
        int h = Math.max(1, bitmap.getHeight() / factor);
        Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, true);
        return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
    }
}
