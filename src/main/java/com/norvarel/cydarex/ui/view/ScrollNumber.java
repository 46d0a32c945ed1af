/*
 * Shows one decimal digit and animates changes by rolling through the digits in between, upward
 * with a wrap from 9 to 0 or downward with a wrap from 0 to 9, according to orientation.
 * scrollToIndex records the start digit, the target digit and the step count. After that, onDraw
 * and scrollRunnable drive each other: the runnable lowers scrollOffset and invalidates, while
 * onDraw advances the digit whenever the offset reaches -1 and reposts the runnable until the
 * target is current. setText switches to a static mode, flagged by targetIndex -1, that just draws
 * the stored text.
 */
package com.norvarel.cydarex.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * 上下翻页的View
 */
public class ScrollNumber extends View {

    private String text = "0";

    public enum ScrollOrientation {
        top, bottom
    }

    ScrollOrientation orientation = ScrollOrientation.top;

    /**
     * Every index wrap uses this list's size, which keeps the indexes within 0 to 9.
     */
    List<String> digits = new ArrayList<String>() {{
        add("0");
        add("1");
        add("2");
        add("3");
        add("4");
        add("5");
        add("6");
        add("7");
        add("8");
        add("9");
    }};

    private int currentIndex = 0;
    private int targetIndex;
    private int nextIndex;
    /**
     * Fraction of a text height the current digit has rolled, from 0 down to -1; reaching -1 means
     * one whole digit has passed.
     */
    private float scrollOffset;
    private Rect mTextBounds = new Rect();
    private int textHeight;
    private float textX;
    private int textColor = Color.GRAY;

    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Remaining digits to the target in the scroll direction, wrapping past the end; equal
            // indexes count as a full turn of ten.
            int distance;
            if(orientation == ScrollOrientation.top)
                distance = (targetIndex > currentIndex) ? targetIndex - currentIndex : digits.size() - currentIndex + targetIndex;
            else
                distance = (currentIndex > targetIndex) ? currentIndex - targetIndex : digits.size() - targetIndex + currentIndex;
            double percentage = distance * 1.0 / steps;
            // percentage is near 1 when nearly all steps remain and falls toward 0 near the
            // target, so each tick's decrement shrinks from up to 0.195 toward 0.045 and the roll
            // slows as it arrives. Example with the default interpolator, 5 steps and 1 remaining:
            // 1 - 0.2 = 0.8 interpolates to about 0.905, which leaves percentage about 0.095 and a
            // decrement of about 0.059.
            percentage = 1.0f - mInterpolator.getInterpolation((float) (1.0 - percentage));
            scrollOffset -= 0.15f * (percentage + 0.3);
            invalidate();
        }
    };

    /**
     * Total steps of the current scroll, used only as the denominator of the easing in
     * scrollRunnable.
     */
    private int steps;

    private Interpolator mInterpolator = new AccelerateDecelerateInterpolator();

    private Paint currentPaint;
    private Paint nextPaint;

    {
        currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        currentPaint.setTextAlign(Paint.Align.CENTER);
        currentPaint.setTextSize(30);
        currentPaint.setTypeface(Typeface.DEFAULT_BOLD);
        currentPaint.setColor(textColor);
    }

    {
        nextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        nextPaint.setTextAlign(Paint.Align.CENTER);
        nextPaint.setTextSize(30);
        nextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        nextPaint.setColor(textColor);
    }

    {
        // Field initializers and these blocks run in source order, so both paints exist before
        // updateTextHeight measures with currentPaint; placing this block above them would
        // dereference a null paint.
        updateTextHeight();
    }


    public void setScrolltype(ScrollOrientation orientation) {
        this.orientation = orientation;
    }

    public ScrollNumber(Context context) {
        this(context, null);
    }

    public ScrollNumber(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollNumber(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureTextWidth(widthMeasureSpec);
        //测量高度=字符高度*3
        int height = textHeight * 3;
        // The height spec is ignored; the rows above and below the resting digit leave room for
        // the neighbour rolling in or out.
        setMeasuredDimension(width, height);
        // Subtraction binds tighter than >>>, so this halves the content width; with
        // center-aligned paints, that is where the digit's center is drawn.
        textX = getMeasuredWidth() - getPaddingLeft() - getPaddingRight() >>> 1;
    }

    public void setNumber(int num) {
        // Scrolls from the digit currently held to num; scrollToIndex ignores values above 9.
        scrollToIndex(currentIndex, num);
    }

    public void startScroll(int step) {
        // Sets the easing span to a full turn plus step, advances one digit at once and starts the
        // tick loop, which then runs toward whatever targetIndex already holds.
        steps = digits.size() + step;
        advanceIndex();
        postDelayed(scrollRunnable, 0);
    }

    public void scrollToIndex(int curIndex,int targetIndex) {
        if(targetIndex > digits.size()-1)
            return;
        // This check uses the stored index rather than curIndex; when the stored index already
        // equals the target, only the text is refreshed, with no animation.
        if(this.currentIndex == targetIndex){
            if(!getText().equals(digits.get(targetIndex)))
                setText(targetIndex);
            return;
        }
        scrollOffset = 0f;
        this.currentIndex = curIndex;
        this.targetIndex = targetIndex;
        if(orientation == ScrollOrientation.top) {
            // Example: upward from 8 to 2 takes 10 - 8 + 2 = 4 steps (8, 9, 0, 1, 2); downward
            // from 2 to 8 also takes 4 (2, 1, 0, 9, 8).
            steps = (this.targetIndex > this.currentIndex) ? this.targetIndex - this.currentIndex : digits.size() - this.currentIndex + this.targetIndex;
            nextIndex  = (this.currentIndex + 1 >= digits.size() ? 0 : this.currentIndex + 1);
        }else {
            steps = (this.currentIndex > this.targetIndex) ? this.currentIndex - this.targetIndex : digits.size() - this.targetIndex + this.currentIndex;
            // The neighbour below rolls in, and 0 wraps to 9.
            nextIndex  = (this.currentIndex - 1 < 0 ? digits.size() : this.currentIndex) - 1;
        }
        // While scrolling, the layout width follows the width of "0".
        updateLayoutWidth("0");
        invalidate();
    }

    public void setText(String text){
        targetIndex = -1;//不执行onDraw动画
        this.text = text;
        updateLayoutWidth(this.text);
        invalidate();
    }

    public void setText(int index){
        if(index > digits.size()-1)
            return;
        targetIndex = -1;//不执行onDraw动画
        this.currentIndex = index;
        this.text = digits.get(index);
        updateLayoutWidth(this.text);
        invalidate();
    }

    /**
     * EXACTLY uses the given size; otherwise the width is that of "0", capped by an AT_MOST limit.
     * Padding is added in every mode, so an exact size still grows by the padding. Example: "0" 17
     * px wide, AT_MOST 10 and padding 4 plus 4 give 18.
     */
    private int measureTextWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                currentPaint.getTextBounds("0", 0, 1, mTextBounds);
                result = mTextBounds.width();
                break;
        }

        if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(result, specSize);
        }

        result += getPaddingLeft() + getPaddingRight();
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // In static mode the stored text is drawn at the resting baseline, and the second paint is
        // hidden.
        if(targetIndex == -1) {
            currentPaint.setAlpha(255);
            nextPaint.setAlpha(0);
            canvas.drawText(text, textX, 2 * textHeight, currentPaint);
            return;
        }
        // At -1 the offset resets and the next digit becomes current, so the drawing snaps back to
        // rest showing the new digit; a value at or above 0 is pinned to 0.
        if (scrollOffset <= -1.0f) {
            scrollOffset = 0;
            advanceIndex();
        } else if (scrollOffset >= 0.0f) {
            scrollOffset = 0;
        }
        if (currentIndex != targetIndex) {
            // Reposting on each draw keeps the tick loop alive until the target digit is current;
            // after that nothing is reposted and the animation stops.
            postDelayed(scrollRunnable, 0);
            // Cross-fade example: at offset -0.25 the current digit draws at alpha 191 and the
            // next at 63.
            currentPaint.setAlpha((int) ((1.0f - Math.abs(scrollOffset)) * 255));
            nextPaint.setAlpha((int) (Math.abs(scrollOffset) * 255));
            drawScrolling(canvas,scrollOffset * textHeight);
        } else {
            currentPaint.setAlpha(255);
            nextPaint.setAlpha(0);
            drawScrolling(canvas, 0);
        }
    }

    private void drawScrolling(Canvas canvas, float offset) {
        int currentBaseY,nextBaseY;
        if(orientation == ScrollOrientation.top) {
            // Upward, the current baseline rises from two text heights by the offset and the next
            // digit sits one height below it, so at offset -1 the next digit is exactly at rest;
            // downward mirrors this, with the next digit above.
            currentBaseY = (int) offset + textHeight *2;
            nextBaseY = textHeight + currentBaseY;
        }else{
            currentBaseY = (int) -offset + textHeight *2;
            nextBaseY = currentBaseY - textHeight;
        }
        // Keeps text equal to the digit shown, so getText() reports it.
        this.text = digits.get(currentIndex);
        canvas.drawText(text, textX, currentBaseY, currentPaint);
        canvas.drawText(digits.get(nextIndex), textX, nextBaseY, nextPaint);
    }

    private void advanceIndex() {
        if (this.orientation == ScrollOrientation.top) {
            currentIndex++;
            currentIndex = (currentIndex >= digits.size() ? 0 : currentIndex);
            nextIndex = (currentIndex + 1 < digits.size() ? currentIndex + 1 : 0);
        } else {
            currentIndex--;
            currentIndex = (currentIndex <= -1 ? digits.size() - 1 : currentIndex);
            // The neighbour below wraps, so the neighbour of 0 is 9.
            nextIndex = (currentIndex - 1 < 0 ? digits.size() : currentIndex) - 1;
        }
    }

    private void updateTextHeight() {
        // The text height comes from the glyph bounds of the current digit, so it changes with
        // text size but not with the rolling digits.
        currentPaint.getTextBounds(digits.get(currentIndex), 0, 1, mTextBounds);
        textHeight = mTextBounds.height();
    }

    public void setTextSize(int textSize) {
        currentPaint.setTextSize(textSize);
        nextPaint.setTextSize(textSize);
        updateTextHeight();
        // requestLayout is needed because the measured height is three text heights.
        requestLayout();
        invalidate();
    }

    public void setTextColor(int color) {
        this.textColor = color;
        currentPaint.setColor(textColor);
        nextPaint.setColor(textColor);
        invalidate();
    }

    public void setInterpolator(Interpolator interpolator) {
        this.mInterpolator = interpolator;
    }

    public String getText() {
        return text;
    }

    private void updateLayoutWidth(String text){
        if(null == getLayoutParams())
            return;
        // At most the first character is measured; an empty text measures as zero width.
        currentPaint.getTextBounds(text, 0, Math.min(1, text.length()), mTextBounds);
        // Unlike measureTextWidth, no padding is added to this width.
        getLayoutParams().width = mTextBounds.width();
        requestLayout();
    }

}
