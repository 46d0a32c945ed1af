/*
 * Draws a white indicator that grows from a circle into a full-width pill as percentage goes from
 * 0 to 1, fading from 40 percent to full opacity. setSelected jumps straight to either end, while
 * setPercentage accepts values in between. onLayout fixes the circle size and how far each end may
 * travel, and onDraw stretches the shape symmetrically about the center.
 */
package com.norvarel.cydarex.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.norvarel.cydarex.ui.R;

public class SlideItemView extends View {
    /**
     * 0 draws the circle and 1 the full-width pill; onDraw clips any wider stretch to the view's
     * edges.
     */
    float percentage;
    private Paint paint;
    int diameter = 0;
    int startX = 0;
    int endX = 0;
    int slideOffset = 0;


    public SlideItemView(Context context) {
        super(context);
        initView();
    }

    public SlideItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SlideItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public float getPercentage() {
        return percentage;
    }

    public void setPercentage(float percentage) {
        this.percentage = percentage;
        invalidate();
    }


    /**
     * This runs during construction while diameter is still 0, so the stroke width stays 0 until
     * onLayout applies the measured diameter.
     */
    public void initView() {
        if (paint == null) {
            paint = new Paint();
        }
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.white));
        paint.setStrokeWidth(diameter / 2);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }


    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) setPercentage(1f);
        else setPercentage(0f);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The diameter is the shorter side, so the circle always fits.
        if (getHeight() > getWidth()) {
            diameter = getWidth();
        } else {
            diameter = getHeight();
        }
        // Example: 100x20 gives diameter 20, startX 40, endX 60 and slideOffset 40. At percentage
        // 1 the pill spans 0 to 100.
        startX = getWidth() / 2 - diameter / 2;
        endX = startX + diameter;
        slideOffset = startX;
        if (paint == null) {
            paint = new Paint();
        }
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.white));
        paint.setStrokeWidth(diameter / 2);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (paint == null) return;
        // Example at 0.5 in a 100x20 view: left is 40 - 20 = 20 and right is 60 + 20 = 80.
        float left = startX - slideOffset * percentage;
        float right = endX + slideOffset * percentage;
        if (left < 0) {
            left = 0;
        }
        if (right > getWidth()) {
            right = getWidth();
        }
        // Corner radii of half the diameter make the ends semicircles; the shape is drawn from the
        // top edge and is diameter tall.
        canvas.drawRoundRect(new RectF(left, 0, right, diameter), diameter / 2, diameter / 2, paint);
        // View alpha is 0.4 plus 0.6 times percentage: 0.4 when unselected and 1.0 when selected.
        setAlpha((float) (percentage * 0.6 + 0.4));
    }

}
