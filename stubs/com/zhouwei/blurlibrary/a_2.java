/*
 * Stand-in for the EasyBlur library (com.zhouwei.blurlibrary, not served), under the name the
 * code calls: dZ = with, s = bitmap, fx = scale, fw = radius, GU = blur. It blurs by shrinking
 * the bitmap by the scale and the radius and drawing it back at full size with filtering.
 */
package com.zhouwei.blurlibrary;

import android.content.Context;
import android.graphics.Bitmap;

public class a_2 {
    private Bitmap bitmap;
    private int scale = 1;
    private int radius = 1;

    private a_2() {
    }

    public static a_2 dZ(Context context) {
        return new a_2();
    }

    public a_2 s(Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }

    public a_2 fx(int scale) {
        this.scale = Math.max(1, scale);
        return this;
    }

    public a_2 fw(int radius) {
        this.radius = Math.max(1, radius);
        return this;
    }

    public Bitmap GU() {
        int factor = scale * radius / 2 + 1;
        int w = Math.max(1, bitmap.getWidth() / factor);
        int h = Math.max(1, bitmap.getHeight() / factor);
        Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, true);
        return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
    }
}
