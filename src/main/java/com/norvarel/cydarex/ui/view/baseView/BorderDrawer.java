/*
 * Strokes the view's rounded outline in a border color and width read from the QkLinearLayout
 * attributes. On each draw the helper passes the current bounds, whether a shadow is present and
 * the corner radii, and the drawer shrinks those radii by half the stroke width before building
 * its own reusable path.
 */
package com.norvarel.cydarex.ui.view.baseView;

import android.annotation.SuppressLint;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.norvarel.cydarex.ui.R;

class BorderDrawer {

    private int borderColor;
    private float borderWidth;

    private Path path;
    private Paint paint;

    private float[] radii;

    @SuppressLint("ResourceAsColor")
    BorderDrawer(TypedArray typedArray) {
        paint = new Paint();
        path = new Path();
        borderColor = typedArray.getColor(R.styleable.QkLinearLayout_view_border_color, 0);
        borderWidth = typedArray.getDimension(R.styleable.QkLinearLayout_view_border_size, 0);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(borderColor);
        paint.setStrokeWidth(borderWidth);
    }

    void draw(Canvas canvas, RectF rectF, boolean hasShadow, float[] radiusArr) {
        if (borderWidth <= 0) {
            return;
        }

        // The radii buffer is reallocated only when the incoming array length changes, so repeated
        // draws reuse it.
        if (radii == null || radii.length != radiusArr.length) {
            radii = new float[radiusArr.length];
        }

        for (int i = 0; i < radiusArr.length; i++) {
            // A stroke is centered on the path, so each positive radius shrinks by half the width,
            // e.g. radius 20 with width 4 gives 18; zero radii stay square.
            radii[i] = radiusArr[i] > 0 ? radiusArr[i] - borderWidth / 2 : 0;
        }
        path.reset();
        if (hasShadow) {
            path.addRoundRect(rectF, radii, Path.Direction.CW);
        } else {
            // Without a shadow the rect is inset by half the width so the whole stroke stays
            // inside the view, e.g. width 4 starts the rect at 2,2.
            float offset = borderWidth / 2;
            path.addRoundRect(new RectF(offset, offset, rectF.right - offset, rectF.bottom - offset),
                    radii, Path.Direction.CW);
        }
        canvas.drawPath(path, paint);
    }
}
