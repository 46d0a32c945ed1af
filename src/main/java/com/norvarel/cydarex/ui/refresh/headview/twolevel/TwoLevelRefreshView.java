/*
 * Provides a fixed-height refresh header, inflated from a layout, that TwoLevelHeaderView uses as
 * its inner header. While the user drags, the offset is turned into a 0 to 1 progress value that
 * is passed to the LoadingTwoView. State changes switch the prompt among three strings, which come
 * from resources and may be overridden by setRefreshData. Refreshing starts the loading animation.
 * onFinish hides the loading view and plays short scale and alpha animations on the light and icon
 * images before the layout closes the header.
 */
package com.norvarel.cydarex.ui.refresh.headview.twolevel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.cydarex.ui.R;
import com.norvarel.cydarex.ui.refresh.headview.LoadingTwoView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class TwoLevelRefreshView extends FrameLayout implements RefreshHeader {

    private LoadingTwoView loadingView;
    private ImageView lightImage, iconImage;
    private TextView refreshTextView;

    private String pullingText, continuePullingText, releaseText;
    protected RefreshKernel refreshKernel;

    /**
     * Zero marks the threshold as not yet computed, and onMoving then sets it to mHeight minus
     * half of triggerOffset.
     */
    private int thresholdOffset = 0;
    private int triggerOffset;
    /**
     * Holds the last progress value passed to the loading view, always between 0 and 1.
     */
    private float percentage = 0;
    /**
     * Fixed height of 60 dp in pixels. onMeasure forces it as the exact measured height, and
     * getRefreshHeight reports it for the floor ratio in TwoLevelHeaderView.
     */
    private int mHeight;

    public TwoLevelRefreshView(Context context) {
        this(context, null);
    }

    public TwoLevelRefreshView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwoLevelRefreshView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Both values are converted from dp to pixels, so they compare directly with the pixel
        // offsets that onMoving receives.
        triggerOffset = ScreenUtil.dp2px(28f);
        mHeight = ScreenUtil.dipToPx(60f);
        // Inflating into this view must come before initView, which looks up the children with
        // findViewById.
        LayoutInflater.from(getContext()).inflate(R.layout.head_view_two_level_loading, this);
        initView();
        loadTexts();
    }

    private void initView() {
        loadingView = findViewById(R.id.loading_view);
        loadingView.setVisibility(View.VISIBLE);
        lightImage = findViewById(R.id.img_refresh_light);
        iconImage = findViewById(R.id.img_refresh_icon);
        refreshTextView = findViewById(R.id.refresh_text);
        // Only the loading view starts visible. The light and icon images become visible only
        // through onFinish.
        lightImage.setVisibility(View.GONE);
        iconImage.setVisibility(View.GONE);
    }

    private void loadTexts() {
        pullingText = getResources().getString(R.string.text_pulling);
        continuePullingText = getResources().getString(R.string.text_continue_pulling);
        releaseText = getResources().getString(R.string.text_release_jump);
    }

    /**
     * Expects a non-null argument, which TwoLevelHeaderView checks before calling. A null or empty
     * string keeps the current text, so earlier overrides survive later calls with blank fields.
     */
    public void setRefreshData(HeaderRefreshData headerRefreshData) {
        this.pullingText = TextUtils.isEmpty(headerRefreshData.getPullingText()) ? pullingText : headerRefreshData.getPullingText();
        this.continuePullingText = TextUtils.isEmpty(headerRefreshData.getContinuePullingText()) ? continuePullingText : headerRefreshData.getContinuePullingText();
        this.releaseText = TextUtils.isEmpty(headerRefreshData.getReleaseText()) ? releaseText : headerRefreshData.getReleaseText();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width follows the parent's spec, but the height is always exactly mHeight, whatever
        // the parent offers.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY));
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
    }

    /**
     * 获取刷新header的高度
     */
    public int getRefreshHeight() {
        return mHeight;
    }

    /**
     * 获取消失的时间
     */
    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        // Hides every child first. The icon and light then snap to zero scale in 2 ms and are made
        // visible at that scale. The light bursts to full size and on to 1.3 over 340 ms while
        // fading in and out. From 100 ms on, the icon grows back to full size over 300 ms.
        if (loadingView != null) {
            loadingView.stopLoading();
            loadingView.setVisibility(GONE);
        }

        lightImage.setVisibility(View.GONE);
        iconImage.setVisibility(View.GONE);
        refreshTextView.setVisibility(View.GONE);

        ObjectAnimator iconScaleX = ObjectAnimator.ofFloat(iconImage, "scaleX", 1f, 0f);
        ObjectAnimator iconScaleY = ObjectAnimator.ofFloat(iconImage, "scaleY", 1f, 0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(iconScaleX).with(iconScaleY);
        animatorSet.setDuration(2);
        animatorSet.start();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                iconImage.setVisibility(View.VISIBLE);
            }
        });

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(lightImage, "scaleX", 1f, 0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(lightImage, "scaleY", 1f, 0f);
        ObjectAnimator lightAlpha = ObjectAnimator.ofFloat(lightImage, "alpha", 1f, 0f);
        AnimatorSet lightSet = new AnimatorSet();
        lightSet.play(scaleX).with(scaleY).with(lightAlpha);
        lightSet.setDuration(2);
        lightSet.start();
        lightSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                lightImage.setVisibility(View.VISIBLE);
            }
        });

        ObjectAnimator burstAlpha = ObjectAnimator.ofFloat(lightImage, "alpha", 0f, 1f, 0f);
        ObjectAnimator burstScaleX = ObjectAnimator.ofFloat(lightImage, "scaleX", 0f, 1f, 1.3f);
        ObjectAnimator burstScaleY = ObjectAnimator.ofFloat(lightImage, "scaleY", 0f, 1f, 1.3f);
        AnimatorSet burstSet = new AnimatorSet();
        burstSet.play(burstAlpha).with(burstScaleX).with(burstScaleY);
        burstSet.setDuration(340);
        burstSet.start();

        postDelayed(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator growY = ObjectAnimator.ofFloat(iconImage, "scaleY", 0f, 1f);
                ObjectAnimator growX = ObjectAnimator.ofFloat(iconImage, "scaleX", 0f, 1f);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(growY).with(growX);
                animatorSet.setDuration(300);
                animatorSet.start();
            }
        }, 100);

        // The layout waits 350 ms before closing the header, which covers the 340 ms light burst.
        return 350;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;//指定为平移
    }

    @Override
    public void setPrimaryColors(int... colors) {
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {
        refreshKernel = kernel;
    }

    @Override
    public void onStartAnimator(RefreshLayout layout, int refreshHeight, int maxDragHeight) {
    }

    /**
     * 手指拖动下拉
     */
    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {
        // Runs only while the finger drags, so rebound movement leaves the progress where it was.
        // Example at 3 px per dp: mHeight 180, triggerOffset 84, threshold 138. Offset 159 gives
        // (159-138)/(180-138) = 0.5, offset 180 or more gives 1, and any offset under 138 gives 0.
        if (isDragging) {
            if (loadingView == null) {
                return;
            }
            loadingView.setVisibility(View.VISIBLE);
            lightImage.setVisibility(View.GONE);
            iconImage.setVisibility(View.GONE);

            //只走一次
            if (thresholdOffset == 0 || thresholdOffset == mHeight) {
                thresholdOffset = mHeight - triggerOffset / 2;
            }

            if (offset >= thresholdOffset && thresholdOffset < mHeight) {//大于偏移的阈，并且小于全展开的高度
                if (offset >= thresholdOffset && offset < mHeight) {
                    percentage = (float) (offset - thresholdOffset) / (mHeight - thresholdOffset);
                } else {
                    percentage = 1;
                }
            } else {
                percentage = 0;
            }
            loadingView.setPercentage(percentage);
        }
    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // The prompt follows the state: pullingText while pulling, continuePullingText once
        // release would refresh, and releaseText once release would open the second level.
        // Refreshing hides the text and images while the loading view animates. Unlisted states
        // leave every view unchanged.
        switch (newState) {
            case PullDownToRefresh:
                refreshTextView.setVisibility(View.VISIBLE);
                refreshTextView.setText(pullingText);
                break;
            case Refreshing:
                loadingView.setVisibility(View.VISIBLE);
                loadingView.startLoading();
                lightImage.setVisibility(View.GONE);
                iconImage.setVisibility(View.GONE);
                refreshTextView.setVisibility(View.GONE);
                break;
            case ReleaseToRefresh:
                refreshTextView.setVisibility(View.VISIBLE);
                refreshTextView.setText(continuePullingText);
                break;
            case ReleaseToTwoLevel:
                refreshTextView.setVisibility(View.VISIBLE);
                refreshTextView.setText(releaseText);
                break;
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
