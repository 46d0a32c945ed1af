/*
 * A Glide BitmapTransformation that draws the source bitmap into a pooled ARGB_8888 bitmap of the
 * same size, filling only a rounded rectangle inset by margin and leaving every other pixel
 * transparent. round maps the CornerType to a radius for each corner. equals, hashCode and
 * updateDiskCacheKey all depend on radius, margin and cornerType, so Glide's caches keep results
 * for different settings apart.
 */
package com.norvarel.cydarex.ui.round;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Rounds the corners that the corner type names with the given radius, inside a margin; the other
 * corners stay square and the margin stays clear.
 */
public class RoundCornersTransformation extends BitmapTransformation {

    /**
     * Prefix of the disk cache key and part of the hash, so this transformation's keys differ from
     * those of other transformations.
     */
    private static final String ID = "com.norvarel.cydarex.ui.round.RoundCornersTransformation";

    public enum CornerType {
        ALL, LEFT, RIGHT, TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT
    }

    private final int radius;
    private final int margin;
    private final CornerType cornerType;

    public RoundCornersTransformation(int radius, int margin, CornerType cornerType) {
        this.radius = radius;
        this.margin = margin;
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setHasAlpha(true);
        // Making every pixel transparent keeps the margin and the cut-off corners clear.
        bitmap.eraseColor(0);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The target bitmap has the source's size, so the shader maps each pixel onto itself and
        // the path acts only as a mask.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // Each corner is rounded when its own type is chosen, when the side that contains it is
        // chosen, or when ALL is chosen.
        float tl = round(CornerType.TOP_LEFT, CornerType.LEFT);
        float tr = round(CornerType.TOP_RIGHT, CornerType.RIGHT);
        float br = round(CornerType.BOTTOM_RIGHT, CornerType.RIGHT);
        float bl = round(CornerType.BOTTOM_LEFT, CornerType.LEFT);
        Path path = new Path();
        // The radii array holds an x,y pair for each corner in the order top-left, top-right,
        // bottom-right, bottom-left. Example: radius 10 with LEFT gives {10,10,0,0,0,0,10,10}.
        path.addRoundRect(new RectF(margin, margin, width - margin, height - margin),
                new float[]{tl, tl, tr, tr, br, br, bl, bl}, Path.Direction.CW);
        new Canvas(bitmap).drawPath(path, paint);
        return bitmap;
    }

    private float round(CornerType corner, CornerType side) {
        // Example: with RIGHT, round(TOP_RIGHT, RIGHT) returns radius and round(TOP_LEFT, LEFT)
        // returns 0.
        return cornerType == CornerType.ALL || cornerType == corner || cornerType == side ? radius : 0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundCornersTransformation && ((RoundCornersTransformation) o).radius == radius
                && ((RoundCornersTransformation) o).margin == margin
                && ((RoundCornersTransformation) o).cornerType == cornerType;
    }

    @Override
    public int hashCode() {
        // Equal objects share all three fields and therefore the same hash. Example: radius 8,
        // margin 2, ALL gives ID.hashCode() + 80200.
        return ID.hashCode() + radius * 10000 + margin * 100 + cornerType.ordinal();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The radius follows ID with no separator. Example: radius 8, margin 2, ALL gives ID +
        // "8,2,ALL".
        messageDigest.update((ID + radius + "," + margin + "," + cornerType).getBytes(Charset.forName("UTF-8")));
    }
}
