/*
 * Stand-in for SmartRefreshLayout 1.1.0 (com.scwang.smartrefresh, not served on Maven Central; 2.x is AndroidX).
 * A pull-to-refresh layout with the members the app calls: its first RefreshHeader child is the header,
 * its first other child the content. A downward pull while the content cannot scroll up moves the
 * content (and a Translate header) by the drag times the drag rate; letting go past the header height
 * refreshes, past a TwoLevelHeader's floor line releases to the second floor.
 */
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.header.TwoLevelHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final int DURATION = 300;

    protected RefreshHeader mRefreshHeader;
    protected View mRefreshContent;
    protected RefreshState mState = RefreshState.None;
    protected OnRefreshListener mRefreshListener;
    protected boolean mEnableLoadMore = true;
    protected float mDragRate = 0.5f;
    protected int mSpinner;
    protected int mHeaderHeight;
    private float mTouchY;
    private boolean mDragging;
    private ValueAnimator mAnimator;
    private final int mTouchSlop;
    private final RefreshKernel mKernel = new Kernel();

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setChildrenDrawingOrderEnabled(true);
    }

    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        // Only stored: this stub has no footer and no pull-up, while the library uses this flag to
        // turn pull-up loading on or off.
        mEnableLoadMore = enabled;
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    /** Pull distance = finger distance times this rate. */
    public SmartRefreshLayout setDragRate(float rate) {
        mDragRate = rate;
        return this;
    }

    @Override
    public RefreshState getState() {
        return mState;
    }

    /** Opens the header and refreshes as if pulled and let go; false while the header is not closed. */
    @Override
    public boolean autoRefresh() {
        if (mState != RefreshState.None || mRefreshHeader == null) {
            return false;
        }
        release(RefreshState.ReleaseToRefresh);
        return true;
    }

    /** Lets the header finish (it says how long it needs), then closes it. */
    @Override
    public SmartRefreshLayout finishRefresh() {
        if (mState == RefreshState.Refreshing) {
            int delay = mRefreshHeader == null ? 0 : mRefreshHeader.onFinish(this, true);
            setState(RefreshState.RefreshFinish);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    animSpinner(0, DURATION, RefreshState.None);
                }
            }, Math.max(delay, 0));
        }
        return this;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (mRefreshHeader == null && child instanceof RefreshHeader) {
            mRefreshHeader = (RefreshHeader) child;
        } else if (mRefreshContent == null) {
            mRefreshContent = child;
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (mRefreshHeader != null && child == mRefreshHeader.getView()) {
            mRefreshHeader = null;
        } else if (child == mRefreshContent) {
            mRefreshContent = null;
        }
    }

    private boolean isBehind() {
        return mRefreshHeader != null && mRefreshHeader.getSpinnerStyle() == SpinnerStyle.FixedBehind;
    }

    /** A FixedBehind header is drawn (and touched) under the content. */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        int header = isBehind() ? indexOfChild(mRefreshHeader.getView()) : -1;
        if (header < 0) {
            return i;
        }
        return i == 0 ? header : (i <= header ? i - 1 : i);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each child gets the full size here, with the layout's padding and the children's margins
        // ignored, while the library measures its header and content within both.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        View header = mRefreshHeader == null ? null : mRefreshHeader.getView();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            if (child == header && !(header instanceof TwoLevelHeader)) {
                int h = child.getLayoutParams().height;
                heightSpec = h >= 0 ? MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
            }
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        }
        setMeasuredDimension(width, height);
        if (header != null) {
            int h = header instanceof TwoLevelHeader ? ((TwoLevelHeader) header).getRefreshHeight()
                    : header.getMeasuredHeight();
            if (h != mHeaderHeight) {
                mHeaderHeight = h;
                mRefreshHeader.onInitialized(mKernel, h, maxDrag());
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View header = mRefreshHeader == null ? null : mRefreshHeader.getView();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int top = child == header && !isBehind() ? -child.getMeasuredHeight() : 0;
            child.layout(0, top, child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    private int maxDrag() {
        float rage = mRefreshHeader instanceof TwoLevelHeader ? ((TwoLevelHeader) mRefreshHeader).getMaxRage() : 2.5f;
        return (int) (mHeaderHeight * rage);
    }

    private boolean canPull() {
        return isEnabled() && mRefreshHeader != null && mHeaderHeight > 0 && mRefreshContent != null
                && !mState.isOpening && (mAnimator == null || !mAnimator.isRunning());
    }

    private static boolean canScrollUp(View view) {
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == VISIBLE && canScrollUp(child)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only plain touch interception happens here. The library also acts as a nested-scrolling
     * parent, so that a nested scrolling child's overscroll turns into a pull.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && canPull() && ev.getY() - mTouchY > mTouchSlop && !canScrollUp(mRefreshContent)) {
                    mDragging = true;
                }
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchY = ev.getY();
                return canPull();
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && canPull() && ev.getY() - mTouchY > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    // Here the pull is linear and clamped to maxDrag: a 200 px drag at rate 0.5
                    // gives 100. The library damps the whole pull along a curve toward the maximum
                    // drag height.
                    int spinner = (int) ((ev.getY() - mTouchY) * mDragRate);
                    moveSpinner(Math.max(0, Math.min(maxDrag(), spinner)), true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    release(mState);
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void release(RefreshState state) {
        if (state == RefreshState.ReleaseToRefresh) {
            setState(RefreshState.RefreshReleased);
            mRefreshHeader.onReleased(this, mHeaderHeight, maxDrag());
            animSpinner(mHeaderHeight, DURATION, RefreshState.Refreshing);
        } else if (state == RefreshState.ReleaseToTwoLevel) {
            setState(RefreshState.TwoLevelReleased);
        } else {
            animSpinner(0, DURATION, RefreshState.None);
        }
    }

    private void moveSpinner(int spinner, boolean dragging) {
        mSpinner = spinner;
        if (dragging) {
            float floor = mRefreshHeader instanceof TwoLevelHeader
                    ? ((TwoLevelHeader) mRefreshHeader).getFloorRage() * mHeaderHeight : Float.MAX_VALUE;
            setState(spinner >= floor ? RefreshState.ReleaseToTwoLevel
                    : spinner >= mHeaderHeight ? RefreshState.ReleaseToRefresh
                    : spinner > 0 ? RefreshState.PullDownToRefresh : RefreshState.None);
        }
        if (mRefreshContent != null) {
            mRefreshContent.setTranslationY(spinner);
        }
        if (mRefreshHeader != null) {
            // Every style but FixedBehind is moved here, FixedFront included, which the library
            // keeps in place instead of translating it with the content.
            if (!isBehind()) {
                mRefreshHeader.getView().setTranslationY(spinner);
            }
            mRefreshHeader.onMoving(dragging, mHeaderHeight == 0 ? 0 : spinner / (float) mHeaderHeight,
                    spinner, mHeaderHeight, maxDrag());
        }
    }

    /** Animates the pull offset to {@code to}, then enters {@code end} (Refreshing also calls the listener). */
    private void animSpinner(int to, int duration, final RefreshState end) {
        if (mAnimator != null) {
            mAnimator.removeAllListeners();
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofInt(mSpinner, to).setDuration(duration);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveSpinner((Integer) animation.getAnimatedValue(), false);
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimator = null;
                setState(end);
                if (end == RefreshState.Refreshing) {
                    mRefreshHeader.onStartAnimator(SmartRefreshLayout.this, mHeaderHeight, maxDrag());
                    if (mRefreshListener != null) {
                        mRefreshListener.onRefresh(SmartRefreshLayout.this);
                    }
                }
            }
        });
        mAnimator.start();
    }

    private void setState(RefreshState state) {
        if (state == mState) {
            return;
        }
        RefreshState old = mState;
        mState = state;
        if (mRefreshHeader != null) {
            mRefreshHeader.onStateChanged(this, old, state);
        }
    }

    private class Kernel implements RefreshKernel {
        @Override
        public void startTwoLevel(boolean open) {
            if (open) {
                animSpinner(getHeight(), floorDuration(), RefreshState.TwoLevel);
            } else {
                animSpinner(0, DURATION, RefreshState.None);
            }
        }

        @Override
        public void finishTwoLevel() {
            if (mState == RefreshState.TwoLevel || mState == RefreshState.TwoLevelReleased) {
                SmartRefreshLayout.this.setState(RefreshState.TwoLevelFinish);
                animSpinner(0, floorDuration(), RefreshState.None);
            }
        }

        private int floorDuration() {
            return mRefreshHeader instanceof TwoLevelHeader ? ((TwoLevelHeader) mRefreshHeader).getFloorDuration() : DURATION;
        }
    }
}
