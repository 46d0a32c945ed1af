/*
 * Draws a circular progress indicator: a full ring in the rim color with an arc in the progress
 * color on top of it, starting at the top and sweeping clockwise in proportion to progress over
 * maxProgress. The constructors read the two colors from XML attributes before init builds the
 * paints from them. onLayout fixes the center and radius from the laid-out size and padding, and
 * onDraw renders both strokes from those fields.
 */
package com.norvarel.cydarex.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.norvarel.cydarex.ui.R;

public class RoundProgressView extends View {
	private Paint paint;
	private Paint progressPaint;
	private int centerX;
	private int centerY;
	private int radius;
	/**
	 * Stroke width in pixels shared by both paints; setStrokeWidth keeps the two in step.
	 */
	private int strokeWidth = 6;
	private int progress = 0;
	private int maxProgress = 100;
	private int progressColor = 0xffb72323;
	private int rimColor = 0xffb72323;

	public RoundProgressView(Context context) {
		super(context);
		init();
	}

	public RoundProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The colors must be read before init, since init copies rimColor and progressColor into
		// the paints; the field values act as fallbacks when an attribute is absent.
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressView);
		progressColor = array.getColor(R.styleable.RoundProgressView_progressbar_color, progressColor);
		rimColor = array.getColor(R.styleable.RoundProgressView_progressrim_color, rimColor);
		array.recycle();
		init();
	}

	public RoundProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressView, defStyle, 0);
		progressColor = array.getColor(R.styleable.RoundProgressView_progressbar_color, progressColor);
		rimColor = array.getColor(R.styleable.RoundProgressView_progressrim_color, rimColor);
		array.recycle();
		init();
	}

	/**
	 * Both paints are built from the current field values, so later assignments to the color
	 * fields would not reach them.
	 */
	private void init(){
		paint = new Paint();
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setColor(rimColor);

		progressPaint = new Paint();
		progressPaint.setAntiAlias(true);
		progressPaint.setColor(progressColor);
		progressPaint.setStrokeWidth(strokeWidth);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		centerX = getMeasuredWidth() / 2;
		centerY = getMeasuredHeight() / 2;
		int maxHRadius = centerX - (getPaddingLeft() > getPaddingRight() ? getPaddingLeft() : getPaddingRight());
		int maxWRadius = centerY - (getPaddingTop() > getPaddingBottom() ? getPaddingTop() : getPaddingBottom());
		// The radius is the smaller half-dimension minus the larger padding on that axis, so the
		// ring fits inside the padded box on both axes. Example: 200x120 with padding 10 on every
		// side gives 90 and 50, so the radius is 50.
		radius = maxHRadius > maxWRadius ? maxWRadius : maxHRadius;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawCircle(centerX, centerY, radius, paint);
		RectF oval = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
		// Integer division truncates the angle. For example, progress 25 of 100 gives 90 degrees,
		// reaching the right side. A maxProgress of zero or less leaves the angle at 0, so only
		// the rim shows.
		int angle = 0;
		if (maxProgress > 0) {
			angle = progress * 360 / maxProgress;
		} else {
			Log.d("RoundProgressView", "invalid maxProgress value");
		}
		// A start angle of 270 is the top of the oval, because Canvas angles run clockwise from
		// the right-hand side.
		canvas.drawArc(oval, 270, angle, false, progressPaint);
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
		// postInvalidate allows progress to be set from a thread other than the UI thread.
		postInvalidate();
	}

	public int getMaxProgress() {
		return maxProgress;
	}

	public void setMaxProgress(int maxProgress) {
		// The new maximum is used at the next draw, which this setter does not request.
		this.maxProgress = maxProgress;
	}

	public void setStrokeWidth(int strokeWidth) {
		this.strokeWidth = strokeWidth;
		paint.setStrokeWidth(this.strokeWidth);
		progressPaint.setStrokeWidth(this.strokeWidth);
		invalidate();
	}
}
