/*
 * Refresh header for SmartRefreshLayout that hosts a LoadingHeadView and two image views inflated
 * from a layout. While the user drags, onMoving turns the header offset into a 0-to-1 reveal of
 * the loading outline. When the layout enters Refreshing, onStateChanged starts the pulse.
 * onFinish hides the loading view, plays a short flash on the light image and grows the icon in.
 * The three child views are shared across these callbacks, and each callback sets their visibility
 * for its phase.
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

import com.norvarel.cydarex.ui.R;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class MyHeadView extends FrameLayout implements RefreshHeader {

    /**
     * Header offset in pixels at which the reveal begins; it is computed on the first drag, once
     * sizes are known.
     */
    private int startOffset = 0;
    private float percentage = 0;

    private LoadingHeadView loadingView;
    private ImageView lightImage;
    private ImageView iconImage;

    public MyHeadView(Context context) {
        this(context, null);
    }

    public MyHeadView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout must contain the three ids looked up here; only the loading view starts visible.
     */
    public MyHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.view_head_refresh, this);
        loadingView = findViewById(R.id.loading_head_view);
        lightImage = findViewById(R.id.img_refresh_light);
        iconImage = findViewById(R.id.img_refresh_icon);
        loadingView.setVisibility(View.VISIBLE);
        lightImage.setVisibility(View.GONE);
        iconImage.setVisibility(View.GONE);
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the header move down together with the content.
        return SpinnerStyle.Translate;
    }

    @Override
    public void onStartAnimator(RefreshLayout layout, int height, int maxDragHeight) {
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        // Only finger drags update the reveal; offsets from the layout's own rebound or scrolling
        // are ignored.
        if (!isDragging) {
            return;
        }
        if (loadingView == null) {
            return;
        }

        loadingView.setVisibility(View.VISIBLE);
        lightImage.setVisibility(GONE);
        iconImage.setVisibility(GONE);
        // The reveal starts once the offset passes half the header plus half the loading view: a
        // 200 px header with a 40 px loading view gives 100 + 20 = 120. While the value is still
        // 0, as it is when computed before measuring, it is recomputed on the next drag.
        if (startOffset == 0 || startOffset == getHeight()) {
            startOffset = getHeight() / 2 + loadingView.getHeight() / 2;
        }
        // Between startOffset and the header height the fraction is linear: with startOffset 120
        // and height 200, offset 160 gives (160 - 120) / 80 = 0.5, and 200 or more gives 1. A
        // startOffset at or past the height keeps the fraction at 0, so the division never sees a
        // zero or negative span.
        if (offset < startOffset || startOffset >= getHeight()) {
            percentage = 0;
        } else if (offset >= startOffset && offset < getHeight()) {
            percentage = (offset - startOffset) / (float) (getHeight() - startOffset);
        } else {
            percentage = 1;
        }
        loadingView.setPercentage(percentage);
    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {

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
        // so it can grow from nothing afterwards.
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

        // The light image gets the same treatment and is also faded to alpha 0 before being made
        // visible.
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

        // The flash runs over 340 ms: the light fades in and out while scaling from 0 through 1 to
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
        // Only Refreshing is handled; it shows the loading view with its full outline and pulse,
        // and other states leave the views as they are.
        switch (newState) {
            case Refreshing:
                lightImage.setVisibility(GONE);
                iconImage.setVisibility(GONE);
                loadingView.setVisibility(VISIBLE);
                loadingView.startLoading();
                break;
        }
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    /**
     * Sets the cover-wedge colour, which should match the header background so the unrevealed part
     * of the outline stays hidden.
     */
    public void setLoadingBg(int argb) {
        if (null != loadingView) {
            loadingView.setBgColor(argb);
        }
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
