/*
 * Draws a pull-to-refresh indicator: a rounded-rectangle outline whose visible part grows with a
 * 0-to-1 percentage, then pulses while loading. The constructor reads the stroke width and colour
 * from style attributes. onLayout sizes two rectangles that onDraw uses to stroke the outline and
 * then paint a background-coloured wedge over the part not yet revealed. setPercentage drives the
 * reveal during a drag, startLoading forces a full outline and runs an endless shrink-and-fade
 * pulse, and stopLoading tears that pulse down.
 */
package com.norvarel.cydarex.ui.refresh.headview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.norvarel.cydarex.ui.R;

public class LoadingHeadView extends View {

  /**
   * Stroke width in pixels; the constructor replaces this default with the styled value, which
   * falls back to 3 dp.
   */
  private float lineSize = 10;
  private Paint paint;
  private int lineColor;
  /**
   * Fraction of the outline shown, kept in 0..1 by setPercentage; at 1 the cover wedge has zero
   * sweep.
   */
  private float percentage = 0;
  /**
   * Fill colour of the cover wedge; it should match what sits behind the view, or the hidden part
   * of the outline shows as a coloured sector.
   */
  private int bgColor = Color.WHITE;
  private AnimatorSet loadingAnimatorSet;
  private ObjectAnimator scaleYAnimator;
  private ObjectAnimator scaleXAnimator;
  private ObjectAnimator alphaAnimator;

  private RectF roundRect;
  private RectF arcRect;

  /**
   * 设置绘背景颜色
   */
  public void setBgColor(int color) {
    bgColor = color;
  }

  public float getPercentage() {
    return percentage;
  }

  public LoadingHeadView(Context context) {
    this(context, null);
  }

  public LoadingHeadView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public LoadingHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LoadingHeadStyle,
        defStyleAttr, 0);
    readStyleAttributes(array);
    array.recycle();
  }

  private void readStyleAttributes(TypedArray array) {
    // The dimension is truncated to whole pixels before it becomes the stroke width.
    lineSize = (int) array.getDimension(R.styleable.LoadingHeadStyle_line_size, dp2px(getContext(),
        3));
    lineColor = array.getColor(R.styleable.LoadingHeadStyle_line_color, 0xFF00FF00);
    paint = new Paint();
    paint.setAntiAlias(true);
    paint.setColor(Color.WHITE);
    paint.setStrokeWidth(lineSize);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeJoin(Paint.Join.ROUND);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    // Insetting by half the stroke plus 6 px keeps the whole stroke inside the view, since a
    // stroke is centred on its path.
    roundRect = new RectF(lineSize / 2 + 6, lineSize / 2 + 6, getWidth() - lineSize / 2 - 6,
        getHeight() - lineSize / 2 - 6);
    float centerX = getWidth() ;
    float centerY = getHeight() ;
    // The wedge's oval spans from minus the view size to twice it, so its pie sector reaches past
    // every edge and covers the outline out to the corners.
    arcRect = new RectF(-centerX,-centerY, centerX*2, centerY*2);
    super.onLayout(changed, l, t, r, b);
  }

  public void setPercentage(float percentage) {
    // Out-of-range input is clamped: 1.4 becomes 1 and -0.2 becomes 0.
    if (percentage >= 1) {
      percentage = 1;
    }
    if (percentage < 0) {
      percentage = 0;
    }
    this.percentage = percentage;
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    canvas.drawColor(Color.TRANSPARENT);

    //绘制圆环
    paint.setColor(lineColor);
    paint.setStyle(Paint.Style.STROKE);
    // Fallback for a draw that happens before onLayout has built the rectangles.
    if (roundRect == null) {
      roundRect = new RectF(lineSize / 2 + 6, lineSize / 2 + 6,
          getWidth() - lineSize / 2 - 6, getHeight() - lineSize / 2 - 6);
    }
    canvas.drawRoundRect(roundRect, dp2px(getContext(), 3) * 2, dp2px(getContext(), 3) * 2, paint);


    //绘制内圆
    paint.setColor(bgColor);
    paint.setStyle(Paint.Style.FILL);
    if (arcRect == null) {
      float centerX = getWidth() ;
      float centerY = getHeight() ;
      arcRect = new RectF(-centerX,-centerY, centerX*2, centerY*2);
    }
    // Sweeps counter-clockwise from 12 o'clock over the hidden share. At percentage 0.25 the sweep
    // is -270 degrees, which covers three quarters and leaves the quarter running clockwise from
    // the top visible. At 1 the sweep is 0 and nothing is covered.
    canvas.drawArc(arcRect, 270, -(1 - percentage) * 360, true, paint);
  }

  /**
   * 开始加载动画
   */
  public void startLoading() {
    float endValue = 0.5f;
    // A full outline is shown while loading, whatever the drag reached.
    if (percentage != 1) {
      percentage = 1;
      invalidate();
    }
    // The three animators are built once and reused on every start; each goes 1 to 0.5 and back,
    // repeating without end.
    if (scaleYAnimator == null) {
      scaleYAnimator = ObjectAnimator.ofFloat(this, "scaleY", 1, endValue, 1f);
      scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);
    }
    if (null == scaleXAnimator) {
      scaleXAnimator = ObjectAnimator.ofFloat(this, "scaleX", 1, endValue, 1f);
      scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);
    }
    if (null == alphaAnimator) {
      alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 1, endValue, 1f);
      alphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
    }
    // Any running set is cancelled first so two sets never drive the same animators at once.
    if (loadingAnimatorSet != null) {
      loadingAnimatorSet.cancel();
      loadingAnimatorSet = null;
    }

    loadingAnimatorSet = new AnimatorSet();
    loadingAnimatorSet.playTogether(scaleYAnimator, scaleXAnimator, alphaAnimator);
    // Each pulse cycle lasts 600 ms.
    loadingAnimatorSet.setDuration(600);

    loadingAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
    loadingAnimatorSet.start();

  }

  /**
   * 结束加载动画
   */
  public void stopLoading() {
    // The set is ended, cancelled and dropped, so the next startLoading builds a fresh one.
    if (null != loadingAnimatorSet) {
      loadingAnimatorSet.end();
      loadingAnimatorSet.cancel();
      loadingAnimatorSet = null;
      clearAnimation();
    }
  }

  private int dp2px(Context context, float dp) {
    // densityDpi / 160 gives the scale, and adding 0.5 rounds to the nearest pixel: 3 dp at 480
    // dpi is 3 * 3 + 0.5 = 9.5, truncated to 9 px.
    float density = getResourcesFrom(context).getDisplayMetrics().densityDpi / 160f;
    return (int) (dp * density + 0.5f);
  }

  /**
   * Falls back to system resources when no context is given.
   */
  private Resources getResourcesFrom(Context context) {
    if (context == null) {
      return Resources.getSystem();
    } else {
      return context.getResources();
    }
  }
}
