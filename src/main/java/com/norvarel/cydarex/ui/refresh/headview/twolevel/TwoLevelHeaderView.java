/*
 * Extends the SmartRefreshLayout TwoLevelHeader so that a full-size network background image sits
 * behind a TwoLevelRefreshView, which acts as the inner refresh header. The constructor registers
 * this view as its own two-level listener and sets the floor duration and drag ratios.
 * setRefreshData can later replace the floor ratio, the image and the texts. While the user drags,
 * onMoving slides the background down from one image height above until it reaches its layout
 * position. State changes go to an optional RefreshStateListener as integer codes, and opening the
 * second level schedules its closing two seconds later.
 */
package com.norvarel.cydarex.ui.refresh.headview.twolevel;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.norvarel.cydarex.ui.imageloader.view.NetworkImageView;
import com.norvarel.cydarex.ui.refresh.RefreshStateListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import com.scwang.smartrefresh.layout.api.OnTwoLevelListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.constant.RefreshState;

import com.scwang.smartrefresh.layout.header.TwoLevelHeader;

public class TwoLevelHeaderView extends TwoLevelHeader implements OnTwoLevelListener {
    private int dragDuration = 600;
    private SmartRefreshLayout smartRefreshLayout;

    private NetworkImageView backgroundImage;
    private TwoLevelRefreshView refreshView;
    /**
     * Limits the initial upward offset to the first measure pass, so later passes cannot undo the
     * translation that onMoving has set.
     */
    private boolean translationApplied;
    private RefreshStateListener refreshStateListener;
    /**
     * onTwoLevel reads this on every attempt to open the second level. It starts true, and each
     * non-null setRefreshData call overwrites it.
     */
    public boolean twoLevelEnabled = true;

    public TwoLevelHeaderView(Context context) {
        this(context, null);
    }

    public TwoLevelHeaderView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwoLevelHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        setOnTwoLevelListener(this);
        setFloorDuration(dragDuration);
        // Both ratios are multiples of the header height. The floor ratio set here is only a
        // default that setRefreshData may replace.
        setMaxRage(8.0f);
        setFloorRage(2.0f);
    }

    private void initView(Context context) {
        backgroundImage = new NetworkImageView(context);
        ViewGroup.LayoutParams ivBgParams = generateDefaultLayoutParams();
        ivBgParams.width = LayoutParams.MATCH_PARENT;
        ivBgParams.height = LayoutParams.MATCH_PARENT;
        backgroundImage.setLayoutParams(ivBgParams);
        backgroundImage.setCustomScaleType("scale_type_top_crop");

        refreshView = new TwoLevelRefreshView(context);
        ViewGroup.LayoutParams resultViewParams = generateDefaultLayoutParams();
        resultViewParams.width = LayoutParams.MATCH_PARENT;
        resultViewParams.height = LayoutParams.WRAP_CONTENT;
        refreshView.setLayoutParams(resultViewParams);

        // The background is added as a plain child, while refreshView is registered as the wrapped
        // refresh header rather than added with addView.
        addView(backgroundImage);
        setRefreshHeader(refreshView);
    }

    public void setOnRefreshStateListener(RefreshStateListener refreshStateListener) {
        this.refreshStateListener = refreshStateListener;
    }

    public void setRefreshData(HeaderRefreshData headerRefreshData) {
        // A null argument returns before any change, so the flag, image, ratio and texts stay as
        // they were.
        if (headerRefreshData == null) {
            return;
        }

        this.twoLevelEnabled = headerRefreshData.isTwoLevelEnabled();
        backgroundImage.setImage(headerRefreshData.getImageUrl());

        // 如果设置拉动高度就使用拉动高度来计算
        int refreshHeight = refreshView.getRefreshHeight();
        // The floor ratio becomes the requested height divided by the refresh view's fixed height.
        // For example, 180 over 60 gives 3.0. If either value is zero or less, the current ratio
        // stays.
        if (headerRefreshData.getHeaderHeight() > 0 && refreshHeight > 0) {
            setFloorRage(headerRefreshData.getHeaderHeight() * 1.0f / refreshHeight);
        }

        refreshView.setRefreshData(headerRefreshData);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // setDragRate runs only when the direct parent is a SmartRefreshLayout. Any other parent clears the
        // reference.
        if (getParent() instanceof SmartRefreshLayout) {
            smartRefreshLayout = (SmartRefreshLayout) getParent();
        } else {
            smartRefreshLayout = null;
            return;
        }

        // This runs on every attach with a SmartRefreshLayout parent, so whatever drag rate the
        // parent had is replaced by 0.6.
        smartRefreshLayout.setDragRate(0.6f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (!translationApplied) { //背景图初始上移自身高度，只做一次
            // This uses the measured height because layout has not run yet, and the offset places
            // the image fully above the header's top edge.
            backgroundImage.setTranslationY(-backgroundImage.getMeasuredHeight());
            translationApplied = true;
        }
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {
        super.onMoving(isDragging, percent, offset, headerHeight, extendHeight);
        //平移背景图，最多移到原位
        int y = offset - backgroundImage.getHeight();
        float translationY = Math.min(y, 0);
        backgroundImage.setTranslationY(translationY);
    }

    /**
     * 二楼可用时，2秒后调用刷新内核
     */
    @Override
    public boolean onTwoLevel(final RefreshLayout refreshLayout) {
        // Returning false keeps the second level closed. Returning true lets it open, and the
        // posted task later closes it through finishTwoLevel.
        if (!twoLevelEnabled) {
            return false;
        } else {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // mRefreshKernel is checked when the task runs, not when it is posted, since it may
                    // change during the 2 s delay.
                    if (mRefreshKernel != null) {
                        mRefreshKernel.finishTwoLevel();
                    }
                }
            }, 2000);

            return true;
        }
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        super.onStateChanged(refreshLayout, oldState, newState);
        if (refreshStateListener == null) {
            return;
        }
        switch (newState) {
            case None:
                break;
            case PullDownToRefresh:
                refreshStateListener.onRefreshStateChanged(1, true);
                break;
            case Refreshing:
                refreshStateListener.onRefreshStateChanged(3, true);
                break;
            case ReleaseToRefresh:
                refreshStateListener.onRefreshStateChanged(2, true);
                break;
            case RefreshReleased:
                refreshStateListener.onRefreshStateChanged(3, true);
                break;
            case ReleaseToTwoLevel:
                refreshStateListener.onRefreshStateChanged(4, true);
                break;
            case TwoLevelReleased:
                refreshStateListener.onRefreshStateChanged(5, true);
                break;
        }
    }
}
