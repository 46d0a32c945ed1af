/*
 * Custom view that draws a rounded horizontal track, a colored part for the progress fraction, and
 * a bitmap marker above the end of that part holding the percent text. Setters store values and
 * call postInvalidate. onDraw recomputes all geometry on every frame: layoutTrack places the line
 * below room reserved for the marker, the progress shortens that rectangle, layoutIndicator
 * centers the marker on its end and keeps it inside the view, and measureTextPosition centers the
 * text in the marker.
 */
package com.norvarel.open.qbase.upgrade;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import java.math.BigDecimal;

import com.norvarel.qu.open.lite.R;

public class UpgradeProgressBar extends View {

    /**
     * The track is always drawn in trackColor; lineColor is used only for the progress part on top
     * of it.
     */
    private static final int trackColor = Color.parseColor("#FFF5F5F5");
    private static final int progressColor = Color.parseColor("#FF3DBA66");
    private final Rect iconBounds;
    private final Paint bitmapPaint;
    private final TextPaint textPaint;
    private Paint linePaint;
    private int lineColor;
    private float lineWidth;
    /**
     * Read as a fraction: 0 draws no fill and 1 fills the whole track. Values are not clamped.
     */
    private double progress;
    /**
     * Reused on every draw instead of allocated in onDraw.
     */
    private RectF lineRect = new RectF();
    private RectF indicatorRect = new RectF();
    private Bitmap percentIcon;
    /**
     * An extra 5dp gap between the bottom of the marker and the line.
     */
    private float indicatorOffset = dpToPx(5);


    public UpgradeProgressBar(Context context) {
        this(context, null);
    }

    public UpgradeProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UpgradeProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The marker bitmap is decoded once. iconBounds covers the whole bitmap at display density
        // and serves as the source rectangle in drawBitmap.
        percentIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_upgrade_percent);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        iconBounds = new Rect(0, 0, percentIcon.getScaledWidth(dm), percentIcon.getScaledHeight(dm));

        this.bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        this.textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG | TextPaint.DITHER_FLAG);
        this.textPaint.setTextSize(dpToPx(12));
        this.textPaint.setColor(Color.WHITE);

        linePaint = new Paint();
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        // Defaults are a 10dp line in progressColor, set without invalidating because the view is
        // not drawn yet.
        applyLineWidth(10, false);
        applyLineColor(progressColor, false);
    }

    private float dpToPx(int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public void setLineWidth(int width) {
        applyLineWidth(width, true);
    }

    /**
     * The width is given in dp. With a round cap the stroke reaches half a width past each end,
     * which layoutTrack covers with padding.
     */
    private void applyLineWidth(int width, boolean invalidate) {
        lineWidth = dpToPx(width);
        linePaint.setStrokeWidth(lineWidth);
        if (invalidate) {
            postInvalidate();
        }
    }

    public void setLineForegroundColor(int color) {
        applyLineColor(color, true);
    }

    private void applyLineColor(int color, boolean invalidate) {
        lineColor = color;
        linePaint.setColor(color);
        if (invalidate) {
            postInvalidate();
        }
    }

    public void setProgress(double progress) {
        applyProgress(progress, true);
    }

    private void applyProgress(double progress, boolean invalidate) {
        this.progress = progress;
        if (invalidate) {
            postInvalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // track
        layoutTrack(canvas, lineRect);
        // linePaint is shared by both strokes, so its color is switched to the track color here
        // and back to lineColor for the progress.
        linePaint.setColor(trackColor);
        canvas.drawLine(lineRect.left, lineRect.top, lineRect.right, lineRect.bottom, linePaint);

        // progress
        linePaint.setColor(lineColor);
        // Shrinks the track rectangle to the progress fraction. For example, left 5, right 305 and
        // progress 0.4 give right 125. That end also becomes the marker's anchor.
        lineRect.right = (float) (lineRect.left + (lineRect.right - lineRect.left) * progress);
        // A zero-length line is skipped, since a round cap would still draw a dot at 0%.
        if (lineRect.width() > 0.0f) {
            canvas.drawLine(lineRect.left, lineRect.top, lineRect.right, lineRect.bottom, linePaint);
        }

        // percent indicator
        layoutIndicator(canvas, percentIcon, lineRect.right, indicatorRect);
        canvas.drawBitmap(percentIcon, iconBounds, indicatorRect, bitmapPaint);

        // intValue truncates, so 0.999 shows "99%".
        String percent = String.valueOf(BigDecimal.valueOf(progress).multiply(BigDecimal.valueOf(100)).intValue()) + "%";
        PointF pos = measureTextPosition(percent, indicatorRect);
        canvas.drawText(percent, pos.x, pos.y, textPaint);
    }

    private void layoutTrack(Canvas canvas, RectF resultRect) {
        resultRect.setEmpty();

        int uiOffset = percentIcon.getScaledHeight(canvas);
        int totalHeight = (int) (lineWidth + uiOffset);

        int startTop = (int) ((getHeight() - totalHeight) / 2 + 0.5f);
        int padding = (int) (lineWidth / 2 + 0.5f);
        float y = startTop + uiOffset;
        float right = getWidth() - padding;
        resultRect.set(padding, y, right, y);
    }

    /**
     * Centers the marker horizontally on mark with its bottom on the line, then shifts it right by
     * half the line width and up by half the line width plus indicatorOffset. Finally it is pushed
     * back inside the view, so at 0% or 100% it is not cut off.
     */
    private void layoutIndicator(Canvas canvas, Bitmap bitmap, float mark, RectF result) {
        result.setEmpty();
        float halfWidth = (int) (bitmap.getScaledWidth(canvas) / 2.0f + 0.5f);
        result.set(mark - halfWidth, lineRect.top - bitmap.getScaledHeight(canvas), mark + halfWidth, lineRect.top);
        result.offset(lineWidth / 2.0f, -lineWidth / 2.0f - indicatorOffset);

        // correct drawing region
        if (result.left < 0.0f) {
            result.offset(-result.left, 0.0f);
        }
        if (result.right > getWidth()) {
            result.offset(-(result.right - getWidth()), 0.0f);
        }
    }

    /**
     * Centers the text horizontally. Vertically, it centers the font's top-to-bottom height and
     * subtracts the ascent, which is negative, to turn that top edge into a baseline.
     */
    private PointF measureTextPosition(String text, RectF bounds) {
        float textWidth = textPaint.measureText(text);
        float textHeight = textPaint.getFontMetrics().bottom - textPaint.getFontMetrics().top;

        float x = bounds.left + (bounds.width() - textWidth) / 2.0f;
        float y = bounds.top + (bounds.height() - textHeight) / 2.0f - textPaint.getFontMetrics().ascent;
        return new PointF(x, y);
    }
}
