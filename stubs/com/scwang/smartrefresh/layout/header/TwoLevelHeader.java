/*
 * Stand-in for SmartRefreshLayout 1.1.0's TwoLevelHeader (not served on Maven Central): a header that
 * stays behind the content and fills the layout (the "second floor"). It carries an inner refresh
 * header, kept just above the content's top edge, to which it hands every callback. Let go past
 * floorRage times the inner header's height, it asks its OnTwoLevelListener whether to open the floor.
 */
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.OnTwoLevelListener;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * Hands each callback to the inner header, moving the inner view so its bottom edge follows the
 * pull offset. On TwoLevelReleased it asks the kernel to open the floor, or to close the header
 * when a set listener answers false. Unlike the library's header, this stub only stores and
 * returns mMaxRage, mFloorRage and mFloorDuration. It never moves the state to ReleaseToTwoLevel
 * when the pull passes the floor line, and it does not time the floor animation itself.
 */
public class TwoLevelHeader extends FrameLayout implements RefreshHeader {
    protected RefreshHeader mRefreshHeader;
    protected RefreshKernel mRefreshKernel;
    protected OnTwoLevelListener mTwoLevelListener;
    protected int mFloorDuration = 1000;
    protected float mMaxRage = 2.5f;
    protected float mFloorRage = 1.9f;

    public TwoLevelHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TwoLevelHeader setOnTwoLevelListener(OnTwoLevelListener listener) {
        mTwoLevelListener = listener;
        return this;
    }

    /** ms to open and to close the second floor. */
    public TwoLevelHeader setFloorDuration(int duration) {
        mFloorDuration = duration;
        return this;
    }

    /** Farthest pull, in inner-header heights. */
    public TwoLevelHeader setMaxRage(float rage) {
        mMaxRage = rage;
        return this;
    }

    /** Pull, in inner-header heights, past which a release goes to the second floor. */
    public TwoLevelHeader setFloorRage(float rage) {
        mFloorRage = rage;
        return this;
    }

    public TwoLevelHeader setRefreshHeader(RefreshHeader header) {
        if (mRefreshHeader != null) {
            removeView(mRefreshHeader.getView());
        }
        mRefreshHeader = header;
        View view = header.getView();
        addView(view, view.getLayoutParams() != null ? view.getLayoutParams()
                : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return this;
    }

    public int getRefreshHeight() {
        return mRefreshHeader == null ? 0 : mRefreshHeader.getView().getMeasuredHeight();
    }

    public float getMaxRage() {
        return mMaxRage;
    }

    public float getFloorRage() {
        return mFloorRage;
    }

    public int getFloorDuration() {
        return mFloorDuration;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.FixedBehind;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        if (mRefreshHeader != null) {
            mRefreshHeader.setPrimaryColors(colors);
        }
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {
        mRefreshKernel = kernel;
        if (mRefreshHeader != null) {
            mRefreshHeader.onInitialized(kernel, height, maxDragHeight);
        }
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        if (mRefreshHeader != null) {
            mRefreshHeader.getView().setTranslationY(offset - mRefreshHeader.getView().getHeight());
            mRefreshHeader.onMoving(isDragging, percent, offset, height, maxDragHeight);
        }
    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        if (mRefreshHeader != null) {
            mRefreshHeader.onReleased(refreshLayout, height, maxDragHeight);
        }
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        if (mRefreshHeader != null) {
            mRefreshHeader.onStartAnimator(refreshLayout, height, maxDragHeight);
        }
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        return mRefreshHeader == null ? 0 : mRefreshHeader.onFinish(refreshLayout, success);
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        if (mRefreshHeader != null) {
            mRefreshHeader.onStateChanged(refreshLayout, oldState, newState);
        }
        if (newState == RefreshState.TwoLevelReleased && mRefreshKernel != null) {
            mRefreshKernel.startTwoLevel(mTwoLevelListener == null || mTwoLevelListener.onTwoLevel(refreshLayout));
        }
    }
}
