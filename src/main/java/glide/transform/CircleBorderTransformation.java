/*
 * Circle-crops the source to the requested size with TransformationUtils, then strokes a ring on
 * that same bitmap and returns it. Color and width feed equals, hashCode and the disk cache key,
 * so each border style is cached separately.
 */
package glide.transform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Crops the image to a circle and draws a ring of the given color and width on its edge.
 */
public class CircleBorderTransformation extends BitmapTransformation {

    private static final String ID = "glide.transform.CircleBorderTransformation";

    private final int borderColor;
    private final int borderWidth;

    public CircleBorderTransformation(int borderColor, int borderWidth) {
        this.borderColor = borderColor;
        this.borderWidth = borderWidth;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap circle = TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(borderColor);
        paint.setStrokeWidth(borderWidth);
        // The stroke is centred on the path, so the radius is pulled in by half the width to keep
        // the ring inside; e.g. a 100-pixel circle with width 4 draws radius 48, covering 46 to
        // 50.
        float half = Math.min(circle.getWidth(), circle.getHeight()) / 2f;
        new Canvas(circle).drawCircle(circle.getWidth() / 2f, circle.getHeight() / 2f, half - borderWidth / 2f, paint);
        return circle;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CircleBorderTransformation && ((CircleBorderTransformation) o).borderColor == borderColor
                && ((CircleBorderTransformation) o).borderWidth == borderWidth;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + borderColor * 31 + borderWidth;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The comma keeps pairs such as 1,23 and 12,3 from giving the same key.
        messageDigest.update((ID + borderColor + "," + borderWidth).getBytes(Charset.forName("UTF-8")));
    }
}
