/*
 * Shows a horizontally paged banner of item views supplied by a SlideAdapter, with a row of
 * indicator dots and optional automatic advancing. setSlideAdapter builds one view per item (two
 * per item when infinite scrolling is on) and one dot per item, then hands the views to an
 * internal PagerAdapter. AutoPlayTask and the Handler share currentPosition: the task advances it
 * on a timer and posts a message, and the handler moves the ViewPager to it. The page-change
 * listener writes the page shown back into currentPosition and updates the dots. Touching the
 * pager pauses auto-play and blocks interception by parents and by the refresh layout until the
 * finger lifts; the auto-play flags are static, so every instance shares them.
 */
package com.norvarel.cydarex.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.log.Logger;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.cydarex.ui.R;
import com.norvarel.cydarex.ui.imageloader.view.NetworkImageView;
import com.norvarel.cydarex.ui.refresh.CustomRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SlideShowView extends FrameLayout implements View.OnClickListener {
    /**
     * Indicator views, one per adapter item, in item order; the selected state marks the current
     * item.
     */
    private List<View> dots;
    /**
     * Page view holders: n entries for n items, or 2n in infinite mode, where the second half
     * repeats the items.
     */
    private List<ItemHolder> itemHolders;
    private ViewPager viewPager;
    private LinearLayout dotLayout;
    /**
     * Nearest CustomRefreshLayout ancestor, found after the view is posted; it stays null until
     * that lookup runs or if none is found.
     */
    private CustomRefreshLayout refreshLayout;
    //1 圆角矩形， 0圆形小点
    private int slideItemStyle = 0;

    /**
     * Pager page index, not item index: in infinite mode it keeps growing, so the item shown is
     * currentPosition % count.
     */
    private int currentPosition = 0;
    /**
     * Auto-play interval in seconds.
     */
    private int timePeriod = 5;
    private SlideAdapter slideAdapter;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private OnPageItemClickListener itemClickListener;
    private boolean touching;
    private boolean infiniteScroll;
    /**
     * Static, so enabling auto-play on one instance also makes instances constructed later start
     * the timer in their constructor.
     */
    private static boolean autoPlayEnabled;
    private Point downPoint;
    private Point upPoint;
    /**
     * Static; true selects postDelayed scheduling without a token, false selects postAtTime tagged
     * with autoPlayToken.
     */
    private static boolean autoPlayDelayed;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (viewPager.getAdapter().getCount() > 0) {
                viewPager.setCurrentItem(currentPosition);
            }
            super.handleMessage(message);
        }
    };

    /**
     * Token attached to postAtTime callbacks, so removeCallbacksAndMessages(autoPlayToken) cancels
     * only those posts.
     */
    private Object autoPlayToken = new Object();
    private Runnable autoPlayTask = new AutoPlayTask();


    /**
     * Advances currentPosition and reschedules itself one period later; with fewer than two items
     * it neither advances nor reschedules, so the loop ends there.
     */
    private class AutoPlayTask implements Runnable {
        public void run() {
            synchronized (SlideShowView.this) {
                Logger.logWarn("slide", "slide run() called");
                if (handler == null) {
                    return;
                }

                if (slideAdapter == null) {
                    return;
                }
                if (slideAdapter.getCount() > 1) {
                    if (!infiniteScroll) {
                        // Finite mode wraps around: with 3 items, position 2 becomes (2 + 1) % 3 =
                        // 0.
                        currentPosition = (currentPosition + 1)
                                % slideAdapter.getCount();
                    } else {
                        //虽然是无限滑动，但是currentpostion是个累增的position数据
                        currentPosition = (currentPosition + 1) % Integer.MAX_VALUE;
                    }

                    // The page change itself happens in the handler's message, which calls
                    // setCurrentItem with the new position.
                    handler.obtainMessage().sendToTarget();

                    //更新消息延迟
                    if (autoPlayDelayed) {
                        handler.postDelayed(this, TimeUnit.SECONDS.toMillis(timePeriod));
                    } else {
                        handler.postAtTime(this, autoPlayToken, SystemClock.uptimeMillis() + TimeUnit.SECONDS.toMillis(timePeriod));
                    }
                }
            }
        }

    }

    /**
     * Relays every event to the outside listener, wraps the finite pager at its ends, drives dot
     * progress in style 1 and keeps currentPosition in step with the page shown.
     */
    private class PageChangeHandler implements ViewPager.OnPageChangeListener {
        /**
         * Set true by SETTLING and false by DRAGGING; the end-to-end wrap on IDLE happens only
         * while it is false.
         */
        boolean dragging = false;

        public void onPageScrollStateChanged(int state) {
            if (pageChangeListener != null)
                pageChangeListener.onPageScrollStateChanged(state);

            switch (state) {
                case ViewPager.SCROLL_STATE_IDLE:
                    // Finite mode: going idle on the last page jumps to page 0, and going idle on
                    // page 0 jumps to the last page, both only while the flag above is false.
                    if (!infiniteScroll) {
                        if (viewPager.getCurrentItem() == viewPager.getAdapter()
                                .getCount() - 1 && !dragging) {
                            viewPager.setCurrentItem(0);
                        } else if (viewPager.getCurrentItem() == 0 && !dragging) {
                            viewPager.setCurrentItem(
                                    viewPager.getAdapter().getCount() - 1);
                        }
                    }
                    break;
                case ViewPager.SCROLL_STATE_DRAGGING:
                    dragging = false;
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:
                    dragging = true;
                    break;
            }
        }

        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            if (pageChangeListener != null)
                pageChangeListener.onPageScrolled(position,
                        positionOffset, positionOffsetPixels);

            if (slideItemStyle == 1) {
                onScrollDots(position, positionOffset);
            }
        }

        /**
         * The outside listener receives the item index, not the raw page: infinite page 7 with 3
         * items reports 7 % 3 = 1.
         */
        public void onPageSelected(int position) {
            int dotPosition = 0;
            if (!infiniteScroll) {
                dotPosition = position;
            } else {
                dotPosition = position % slideAdapter.getCount();
            }
            if (pageChangeListener != null)
                pageChangeListener.onPageSelected(dotPosition);
            // Keeps auto-play continuing from the page shown, including pages reached by hand.
            currentPosition = position;
            for (int i = 0; i < dots.size(); i++) {

                if (i == dotPosition) {
                    dots.get(dotPosition).setSelected(true);
                } else
                    dots.get(i).setSelected(false);
            }
        }

    }

    /**
     * Attached to each item view; records the raw screen coordinates of the last down and up
     * events, read through getDownAndUp, and returns false so clicks still fire.
     */
    private OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downPoint = new Point((int) event.getRawX(), (int) event.getRawY());
                    break;
                case MotionEvent.ACTION_UP:
                    upPoint = new Point((int) event.getRawX(), (int) event.getRawY());
                    break;
                case MotionEvent.ACTION_CANCEL:
                default:
                    break;
            }
            return false;
        }
    };

    /**
     * Serves the prebuilt item views as pages; it never creates views itself.
     */
    private class SlidePagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object == null || container == null)
                return;
            container.removeView((View) object);

        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            // Infinite mode reports Integer.MAX_VALUE pages whenever there is at least one item,
            // so the pager can keep advancing.
            if (!infiniteScroll) {
                return slideAdapter == null ? 0 : slideAdapter.getCount();
            } else {
                return slideAdapter == null || slideAdapter.getCount() == 0 ? 0 : Integer.MAX_VALUE;
            }
        }

        @Override
        public Object instantiateItem(View container, int position) {
            Logger.logWarn("slide", "instantiateItem: position " + position);
            if (!infiniteScroll) {
                ItemHolder h = itemHolders.get(position);
                View v = h.itemView;
                ((ViewPager) container).addView(v);
                return v;
            } else {
                // Maps a page to one of the 2n holders: with 3 items (6 holders), page 7 uses
                // holder 7 % 6 = 1. The view is detached from its old parent first, because
                // addView fails on a view that already has a parent.
                int realPosition = position % itemHolders.size();
                final ItemHolder h = itemHolders.get(realPosition);
                final View v = h.itemView;
                if (v.getParent() != null) {
                    ((ViewGroup) v.getParent()).removeView(v);
                }
                ((ViewPager) container).addView(v);
                return v;
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable p, ClassLoader c) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

    }

    /**
     * Supplies item data and builds one holder per item; createItem runs once per item, or twice
     * per item in infinite mode.
     */
    public static abstract class SlideAdapter<V, H extends ItemHolder> {
        protected List<V> items;

        public int getCount() {
            return items == null ? 0 : items.size();
        }

        public abstract H createItem(int position, ViewGroup parent);

        /**
         * Called on the current adapter whenever a new one is set; returning false makes
         * setSlideAdapter ignore the new adapter.
         */
        public abstract boolean acceptsAdapter(SlideAdapter slideAdapter);
    }

    public SlideAdapter getSlideViewAdapter() {
        return slideAdapter;
    }

    public SlideShowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The static auto-play flag may already be true from another instance, in which case the timer
     * starts here.
     */
    public SlideShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initLists();
        initView(context);

        if (autoPlayEnabled) {
            startAutoPlay();
        }
    }

    /**
     * setSlideAdapter reads this when it builds the holders, so call it before setting the
     * adapter; adapters with fewer than two items turn it off.
     */
    public void setInfiniteScroll(boolean infiniteScroll) {
        this.infiniteScroll = infiniteScroll;
    }

    public void setAutoPlay(boolean enabled) {
        Logger.logWarn("slide", "slide setAutoPlay() called");
        autoPlayEnabled = enabled;
        if (!autoPlayEnabled) {
            stopAutoPlay();
        } else {
            startAutoPlay();
        }
    }

    /**
     * Uses delayed mode: clears both kinds of pending posts and runs the first tick a full period
     * from now through postDelayed.
     */
    public void setAutoPlayAndStart(boolean enabled) {
        Logger.logWarn("slide", "slide setAutoPlay() called");
        autoPlayEnabled = enabled;
        if (!autoPlayEnabled) {
            stopAutoPlay();
        } else {
            autoPlayDelayed = true;
            if (handler != null) {
                handler.removeCallbacksAndMessages(autoPlayToken);
                handler.removeCallbacks(autoPlayTask);
                handler.postDelayed(autoPlayTask, TimeUnit.SECONDS.toMillis(timePeriod));
            }
        }
    }

    /**
     * Equal or non-positive values are ignored; otherwise the timer is restarted, which leaves
     * auto-play enabled afterwards.
     */
    public void setTimePeriod(int timePeriod) {
        if (this.timePeriod == timePeriod || timePeriod <= 0) {
            return;
        }
        this.timePeriod = timePeriod;
        setAutoPlay(false);
        setAutoPlay(true);
    }

    /**
     * Switches back to postAtTime mode and schedules the first tick one period from now.
     */
    private void startAutoPlay() {
        autoPlayDelayed = false;
        scheduleNext(SystemClock.uptimeMillis() + TimeUnit.SECONDS.toMillis(timePeriod));
    }

    /**
     * Read by createDot and by the scroll handler, so set it before setSlideAdapter; with style 1
     * onScrollDots casts every dot to SlideItemView.
     */
    public void setSlideItemStyle(int style) {
        this.slideItemStyle = style;
    }

    /**
     * Always clears the token posts first so that only one tick is pending; in delayed mode the
     * next argument is not used and a full period is posted instead.
     */
    private void scheduleNext(long next) {
        if (handler != null) {
            handler.removeCallbacksAndMessages(autoPlayToken);
            if (autoPlayDelayed) {
                handler.removeCallbacks(autoPlayTask);
                handler.postDelayed(autoPlayTask, TimeUnit.SECONDS.toMillis(timePeriod));
            } else {
                handler.postAtTime(autoPlayTask, autoPlayToken, next);
            }

        }
    }

    public void setOnPageItemClickListener(OnPageItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Removes callbacks posted with autoPlayToken and any pending autoPlayTask.
     */
    private void stopAutoPlay() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(autoPlayToken);
            handler.removeCallbacks(autoPlayTask);
        }
    }

    public int getCurrentItem() {
        return currentPosition;
    }

    /**
     * In infinite mode pass a raw page index; the page-change handler also sets currentPosition
     * once the page is selected.
     */
    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
        currentPosition = item;
    }

    private void initLists() {
        itemHolders = new ArrayList<ItemHolder>();
        dots = new ArrayList<View>();
    }

    public void setSlideAdapter(SlideAdapter adapter) {
        Logger.logWarn("slide", "slide setSlideAdapter() called");
        // The first adapter is always accepted; later ones must pass the current adapter's
        // acceptsAdapter.
        if (!checkAdapter(adapter)) {
            return;
        }
        if (adapter != null && adapter.getCount() < 2) {
            infiniteScroll = false;
        }
        // The timer is stopped while the lists are rebuilt and started again at the end.
        if (autoPlayEnabled) {
            stopAutoPlay();
        }

        slideAdapter = adapter;
        itemHolders.clear();
        dots.clear();
        dotLayout.removeAllViews();

        for (int i = 0; i < slideAdapter.getCount(); i++) {
            ItemHolder h = slideAdapter.createItem(i,
                    viewPager);

            View itemView = h.itemView;
            // Both copies of an item get the same id, so onClick recovers the item index by
            // subtracting the same offset: item 2 gets offset + 2 and is reported as 2.
            itemView.setId(i + 0x6F060001);
            itemView.setOnTouchListener(touchListener);
            itemView.setOnClickListener(this);

            itemHolders.add(h);

            View dot = createDot(i + 0x6F066001);
            dots.add(dot);
            dotLayout.addView(dot);
        }
        // Second set of views for infinite mode; these get no dots, so there is still one dot per
        // item.
        if (infiniteScroll) {
            for (int i = 0; i < slideAdapter.getCount(); i++) {
                ItemHolder h = slideAdapter.createItem(i,
                        viewPager);

                View itemView = h.itemView;
                itemView.setId(i + 0x6F060001);
                itemView.setOnTouchListener(touchListener);
                itemView.setOnClickListener(this);

                itemHolders.add(h);
            }
        }

        if (!dots.isEmpty()) {
            dots.get(0).setSelected(true);
        }

        // With a single item the indicator is hidden but keeps its space.
        if (dots.size() == 1) {
            dots.get(0).setVisibility(View.INVISIBLE);
        }



        // A new PagerAdapter makes the pager rebuild every page from the new holders.
        viewPager.setAdapter(new SlidePagerAdapter());
        viewPager.setCurrentItem(0);
        if (autoPlayEnabled) {
            startAutoPlay();
        }
    }

    private boolean checkAdapter(SlideAdapter adapter) {
        return slideAdapter == null
                || slideAdapter.acceptsAdapter(adapter);
    }

    public void setDotLinVisible(boolean show) {
        dotLayout.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    /**
     * Style 0 makes a 5 dp square with a selector background and a 5 dp left margin; any other
     * style makes a 10 by 4 dp SlideItemView with 1 dp side margins.
     */
    private View createDot(int viewId) {
        int smallMargin = ScreenUtil.dp2px(getContext(), 5f);
        //点
        if (slideItemStyle == 0) {
            View dotView = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(smallMargin, smallMargin);
            params.leftMargin = smallMargin;
            dotView.setLayoutParams(params);
            dotView.setBackgroundResource(R.drawable.selector_slide_dot);
            dotView.setId(viewId);
            return dotView;
        } else {//rect
            SlideItemView dotView = new SlideItemView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtil.dp2px(getContext(), 10f), ScreenUtil.dp2px(getContext(), 4f));
            params.setMargins(ScreenUtil.dp2px(getContext(), 1f), 0, ScreenUtil.dp2px(getContext(), 1f), 0);

            dotView.setLayoutParams(params);
            dotView.setId(viewId);
            dotView.initView();
            return dotView;
        }

    }

    /**
     * Inflates the layout into this view, wires the pager listeners and then looks up the refresh
     * layout.
     */
    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_slide_view, this, true);

        dotLayout = (LinearLayout) findViewById(R.id.vslideview_lin_dots);
        viewPager = (ViewPager) findViewById(R.id.vslideview_viewpager);
        viewPager.setFocusable(true);
        viewPager.setAdapter(new SlidePagerAdapter());
        viewPager.addOnPageChangeListener(new PageChangeHandler());
        // Any event other than up or cancel pauses auto-play and blocks interception; up or cancel
        // releases it and resumes after half a period, for example 2500 ms when timePeriod is 5.
        viewPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // disable parent intercept touch event, for sliding page
                setParentInterceptDisabled(true);

                switch (event.getAction()) {
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // enable parent intercept touch event
                        setParentInterceptDisabled(false);
                        touching = false;
                        if (autoPlayEnabled) {
                            scheduleNext(SystemClock.uptimeMillis()
                                    + TimeUnit.SECONDS.toMillis(timePeriod) / 2);
                        }
                        break;
                    default:
                        touching = true;
                        stopAutoPlay();
                        break;
                }
                return false;
            }
        });

        // Posted so the lookup runs after the view is attached; it matches the exact class only,
        // so a subclass of CustomRefreshLayout is not found.
        post(new Runnable() {
            @Override
            public void run() {
                ViewParent v = getParent();
                while (v != null) {
                    if (v.getClass().equals(CustomRefreshLayout.class)) {
                        refreshLayout = (CustomRefreshLayout) v;
                        break;
                    }

                    v = v.getParent();
                }
            }
        });

    }

    /**
     * Also sets the refresh layout, if one was found, to the opposite of disallow.
     */
    private void setParentInterceptDisabled(boolean disallow) {
        requestDisallowInterceptTouchEvent(disallow);

        if (refreshLayout != null) {
            refreshLayout.setEnabled(!disallow);
        }
    }

    /**
     * The click position is the item index, not the page index, because both copies of a view
     * share one id.
     */
    public void onClick(View v) {
        final int clickPosition = v.getId() - 0x6F060001;
        if (itemClickListener != null) {
            itemClickListener.onItemClick(v, clickPosition);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    /**
     * Restarts the timer when the view is reattached, because detaching stops it.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoPlayEnabled) {
            scheduleNext(SystemClock.uptimeMillis() + TimeUnit.SECONDS.toMillis(timePeriod));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        Logger.logWarn("slide", "slide onDetachedFromWindow() visible");
        // Clears the drawable callbacks of item images before the view leaves the window, then
        // cancels pending ticks.
        releaseDrawables();
        stopAutoPlay();
        super.onDetachedFromWindow();
    }

    private void releaseDrawables() {


        for (int i = 0; i < itemHolders.size(); i++) {
            ImageView image = itemHolders.get(i).imageView;
            if (image != null) {
                Drawable bd = image.getDrawable();
                if (bd != null) {
                    bd.setCallback(null);
                }
            }
        }

    }

    public interface OnPageItemClickListener {
        public void onItemClick(View itemView, int position);
    }

    /**
     * imageView may be null; only releaseDrawables reads it.
     */
    public static abstract class ItemHolder {
        protected View itemView;
        protected NetworkImageView imageView;
    }

    /**
     * Missing points are created at (0,0) and kept, so callers always get two non-null points.
     */
    public Point[] getDownAndUp() {
        if (downPoint == null) {
            downPoint = new Point();
        }
        if (upPoint == null) {
            upPoint = new Point();
        }
        return new Point[]{downPoint, upPoint};
    }

    /**
     * Style 1 only: moves fill between SlideItemView dots as the page scrolls. Forward: selected
     * 1, position 1, offset 0.3 gives dot 1 0.7 and dot 2 0.3, and the last dot passes fill to dot
     * 0. Backward: selected 2, position 1, offset 0.8 gives dot 2 0.8 and dot 1 0.2.
     */
    private void onScrollDots(int position, float positionOffset) {
        if (infiniteScroll) {
            position = position % slideAdapter.getCount();
        }
        int selectedDot = getSelectedDotPosition();
        // Selected dot 0 with the position on the last dot is the backward wrap from the first
        // page to the last, so it goes to the else branch.
        if (position >= selectedDot && !(selectedDot == 0 && position == dots.size() - 1)) { //正向滑动
            ((SlideItemView) dots.get(selectedDot)).setPercentage(1 - positionOffset);

            if (dots.size() > selectedDot + 1) {
                ((SlideItemView) dots.get(selectedDot + 1)).setPercentage(positionOffset);
            } else {
                ((SlideItemView) dots.get(0)).setPercentage(positionOffset);
            }
        } else { //反向滑动
            if (selectedDot == 0 && position == dots.size() - 1) {
                position = dots.size() - 1;
            }
            ((SlideItemView) dots.get(selectedDot)).setPercentage(positionOffset);
            ((SlideItemView) dots.get(position)).setPercentage(1 - positionOffset);
        }

        // Once the scroll rests on a page the selection moves to that dot, so the next scroll is
        // measured from it.
        if (positionOffset <= 0) {
            for (int i = 0; i < dots.size(); i++) {
                if (i == position) {
                    dots.get(position).setSelected(true);
                } else {
                    dots.get(i).setSelected(false);
                }
            }
        }
    }

    /**
     * Returns the first selected dot, or 0 when no dot is selected or there are no dots.
     */
    private int getSelectedDotPosition() {
        if (!dots.isEmpty()) {
            for (int i = 0; i < dots.size(); i++) {
                if (dots.get(i).isSelected()) {
                    return i;
                }
            }
        }
        return 0;
    }

}
