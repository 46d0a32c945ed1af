/*
 * Refresh header for SmartRefreshLayout, built like the other header but around a LoadingTwoView,
 * so the drag scrubs a Lottie animation instead of revealing an outline. onMoving maps the drag
 * offset to 0..1 against a fixed 60 dp height rather than the measured header height.
 * onStateChanged starts the pulse on Refreshing. onFinish hides the loading view and plays the
 * light flash and the icon growth. The three child views are shared across these callbacks, each
 * of which sets their visibility for its phase.
 */
package com.norvarel.cydarex.ui.refresh.headview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.cydarex.ui.R;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class TwoHeadView extends FrameLayout implements RefreshHeader {

    /**
     * Kernel handed over in onInitialized, kept where this class and its subclasses can reach it.
     */
    protected RefreshKernel refreshKernel;
    private int startOffset = 0;
    private float percentage = 0;
    private LoadingTwoView loadingView;
    private ImageView lightImage;
    private ImageView iconImage;
    /**
     * 28 dp in pixels; half of it is the span of offset over which the animation is scrubbed,
     * ending at mHeight.
     */
    private int headMargin = ScreenUtil.dp2px(28f);
    /**
     * Reference height for the reveal, set to 60 dp on the first drag and never taken from layout
     * measurements.
     */
    private int mHeight = 0;

    public TwoHeadView(Context context) {
        this(context, null);
    }

    public TwoHeadView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The inflated layout must contain the three ids looked up here; only the loading view starts
     * visible.
     */
    public TwoHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.head_view_two, this);
        loadingView = findViewById(R.id.loading_view);
        loadingView.setVisibility(View.VISIBLE);
        lightImage = findViewById(R.id.img_refresh_light);
        iconImage = findViewById(R.id.img_refresh_icon);
        lightImage.setVisibility(View.GONE);
        iconImage.setVisibility(View.GONE);
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int extendHeight) {
        this.refreshKernel = kernel;
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int extendHeight) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int extendHeight) {
        // Only finger drags update the progress; offsets from the layout's own rebound or
        // scrolling are ignored.
        if (!isDragging) {
            return;
        }
        if (loadingView == null) {
            return;
        }

        if (mHeight == 0) {
            mHeight = ScreenUtil.dpToPx(60f);
        }

        loadingView.setVisibility(View.VISIBLE);
        lightImage.setVisibility(GONE);
        iconImage.setVisibility(GONE);
        // startOffset ends headMargin / 2 short of mHeight, so the whole animation plays over the
        // last 14 dp of the pull. If 60 dp converts to 180 px and 28 dp to 84 px, startOffset is
        // 180 - 42 = 138.
        if (startOffset == 0 || startOffset == mHeight) {
            startOffset = mHeight - headMargin / 2;
        }
        // The fraction is linear in between: with those numbers an offset of 159 gives (159 - 138)
        // / 42 = 0.5, and 180 or more gives 1. A startOffset at or past mHeight keeps the fraction
        // at 0 and avoids dividing by zero.
        if (offset < startOffset || startOffset >= mHeight) {
            percentage = 0;
        } else if (offset >= startOffset && offset < mHeight) {
            percentage = (offset - startOffset) / (float) (mHeight - startOffset);
        } else {
            percentage = 1;
        }
        loadingView.setPercentage(percentage);

    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int extendHeight) {

    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {

        // The pulse stops and the loading view hides before the finish effect plays.
        if (loadingView != null) {
            loadingView.stopLoading();
            loadingView.setVisibility(GONE);
        }
        lightImage.setVisibility(GONE);
        iconImage.setVisibility(GONE);

        // A 2 ms shrink to scale 0 gives the icon zero size before its listener makes it visible,
        // so it can grow from nothing.
        ObjectAnimator smallIconX = ObjectAnimator.ofFloat(iconImage, "scaleX", new float[]{1.0f, 0});
        ObjectAnimator smallIconY = ObjectAnimator.ofFloat(iconImage, "scaleY", new float[]{1.0f, 0});
        AnimatorSet smallIconSet = new AnimatorSet();
        smallIconSet.play(smallIconX).with(smallIconY);
        smallIconSet.setDuration(2);
        smallIconSet.start();
        smallIconSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                iconImage.setVisibility(VISIBLE);
            }
        });

        // The light image is shrunk and faded to 0 the same way before being made visible.
        ObjectAnimator bigLightX = ObjectAnimator.ofFloat(lightImage, "scaleX", new float[]{1.0f, 0});
        ObjectAnimator bigLightY = ObjectAnimator.ofFloat(lightImage, "scaleY", new float[]{1.0f, 0});
        ObjectAnimator bigLightAlpha = ObjectAnimator.ofFloat(lightImage, "alpha", new float[]{1.0f, 0});
        AnimatorSet bigLightSet = new AnimatorSet();
        bigLightSet.play(bigLightX).with(bigLightY).with(bigLightAlpha);
        bigLightSet.setDuration(2);
        bigLightSet.start();
        bigLightSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                lightImage.setVisibility(VISIBLE);
            }
        });

        // The flash runs over 340 ms: alpha goes 0 to 1 and back while scale goes 0 through 1 to
        // 1.3.
        ObjectAnimator bigLightAlpha2 = ObjectAnimator.ofFloat(lightImage, "alpha", new float[]{0, 1.0f, 0});
        ObjectAnimator bigLightX2 = ObjectAnimator.ofFloat(lightImage, "scaleX", new float[]{0, 1.0f, 1.3f});
        ObjectAnimator bigLightY2 = ObjectAnimator.ofFloat(lightImage, "scaleY", new float[]{0, 1.0f, 1.3f});
        AnimatorSet bigLightSet2 = new AnimatorSet();
        bigLightSet2.play(bigLightAlpha2).with(bigLightX2).with(bigLightY2);
        bigLightSet2.setDuration(340);
        bigLightSet2.start();

        // After 100 ms the icon grows from 0 to full size over 300 ms.
        postDelayed(new Runnable() {
            @Override
            public void run() {

                ObjectAnimator smallIcon1 = ObjectAnimator.ofFloat(iconImage, "scaleY", new float[]{0.0f, 1.0f});
                ObjectAnimator smallIcon2 = ObjectAnimator.ofFloat(iconImage, "scaleX", new float[]{0.0f, 1.0f});
                AnimatorSet smallIconSet2 = new AnimatorSet();
                smallIconSet2.play(smallIcon1).with(smallIcon2);
                smallIconSet2.setDuration(300);
                smallIconSet2.start();

            }
        }, 100);

        // The return value is the time in milliseconds the refresh layout gives this finish effect
        // before closing the header.
        return 350;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // Only Refreshing is handled; it shows the loading view at its last frame with the pulse
        // running, and other states leave the views unchanged.
        switch (newState) {
            case Refreshing:
                loadingView.setVisibility(VISIBLE);
                loadingView.startLoading();
                lightImage.setVisibility(GONE);
                iconImage.setVisibility(GONE);
                break;
        }
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }
}
