/*
 * A Lottie animation view, loaded from a raw resource, that works as a pull indicator.
 * setPercentage scrubs the animation's progress to follow the drag. startLoading jumps to the last
 * frame and pulses the view's scale and alpha without end. stopLoading stops the pulse and
 * restores scale and alpha to 1.
 */
package com.norvarel.cydarex.ui.refresh.headview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.norvarel.cydarex.ui.R;

import com.airbnb.lottie.LottieAnimationView;

public class LoadingTwoView extends LottieAnimationView {

    private float percentage = 0;
    private AnimatorSet loadingAnimatorSet;
    private ObjectAnimator scaleYAnimator;
    private ObjectAnimator scaleXAnimator;
    private ObjectAnimator alphaAnimator;

    public LoadingTwoView(Context context) {
        this(context, null);
    }

    public LoadingTwoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingTwoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setAnimation(R.raw.loading);
    }

    /**
     * Clamps to 0..1 and hands the value to setProgress, so the shown frame follows the drag; 0.5
     * shows the frame halfway through the animation.
     */
    public void setPercentage(float percentage) {
        if (percentage >= 1) {
            percentage = 1;
        }
        if (percentage < 0) {
            percentage = 0;
        }
        this.percentage = percentage;
        setProgress(percentage);
    }

    /**
     * 开始加载动画
     */
    public void startLoading() {
        float endValue = 0.5f;
        // Moves to the final frame only when not already there.
        if (percentage != 1) {
            percentage = 1;
            setProgress(percentage);
        }
        // Animators are created on the first start and reused. Each repeats 1 → 0.5 → 1 forever,
        // at 600 ms per cycle set on the AnimatorSet.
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
        // Cancelling the old set first keeps a single set driving the shared animators.
        if (loadingAnimatorSet != null) {
            loadingAnimatorSet.cancel();
            loadingAnimatorSet = null;
        }
        loadingAnimatorSet = new AnimatorSet();
        loadingAnimatorSet.playTogether(scaleYAnimator, scaleXAnimator, alphaAnimator);
        loadingAnimatorSet.setDuration(600);
        loadingAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        loadingAnimatorSet.start();

    }

    /**
     * 结束加载动画
     */
    public void stopLoading() {
        if (null != loadingAnimatorSet) {
            loadingAnimatorSet.end();
            loadingAnimatorSet.cancel();
            loadingAnimatorSet = null;
            clearAnimation();
        }
        // This reset runs even when no pulse was running, so the view is at normal size and fully
        // opaque when it is next shown.
        setScaleX(1f);
        setScaleY(1f);
        setAlpha(1f);
    }
}
