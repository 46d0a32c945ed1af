/*
 * Robolectric tests that put a refresh header and a content view into a refresh layout, drive them
 * with synthetic touch gestures, and advance the paused main looper so the animations play. Each
 * test then checks the layout state, the content offset and the header's own views. Three helpers
 * share the sequence: layout measures, lays out and draws at a fixed 360 by 640; drag sends a down
 * at y 100, the moves and an optional up; idle moves the looper clock so settle and close
 * animations run. The last two tests do the same for the recycler list, checking its refresh and
 * load-more callbacks on a linear list and on a two-span staggered grid.
 */
package com.norvarel.cydarex.ui.refresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvarel.cydarex.ui.R;
import com.norvarel.cydarex.ui.refresh.headview.LoadingHeadView;
import com.norvarel.cydarex.ui.refresh.headview.LoadingTwoView;
import com.norvarel.cydarex.ui.refresh.headview.MyHeadView;
import com.norvarel.cydarex.ui.refresh.headview.TwoHeadView;
import com.norvarel.cydarex.ui.refresh.headview.twolevel.TwoLevelHeaderView;
import com.norvarel.cydarex.ui.recycler.AdvancedRecyclerView;
import com.norvarel.cydarex.ui.recycler.BaseRecyclerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import java.util.ArrayList;
import java.util.List;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** The refresh headers in the refresh layout, pulled by a finger, refreshing and finishing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RefreshHeadersTest {
    /**
     * The fixed size of every layout pass; the two-level test expects the opened floor to push the
     * content down by exactly H.
     */
    static final int W = 360, H = 640;
    /**
     * JUnit builds a new instance for each test, so each test gets its own created, started and
     * resumed activity.
     */
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * EXACTLY specs make the root take the full W by H whatever it asks for; the draw into a
     * throwaway bitmap makes work done only while drawing run too.
     */
    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(W, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(H, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, W, H);
        view.draw(new Canvas(Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888)));
    }

    /** A finger put down at y 100 and moved to each of the given ys; lifted when up is true. */
    static void drag(View view, boolean up, int... ys) {
        // Every event of one gesture is timed from this clock, and each step adds 16 ms, about one
        // frame, so the moves read as a real drag.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y : ys) {
            // The event time is 16 ms after the previous event's.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t += 16, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        if (up) {
            // The up reuses the last y, so ys must hold at least one value when up is true; with
            // none the index is -1 and the array access throws.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 16, MotionEvent.ACTION_UP, 100, ys[ys.length - 1], 0));
        }
    }

    /**
     * The main looper is paused under Robolectric; this advances its clock by ms and runs every
     * task and animation frame due within that span.
     */
    static void idle(int ms) {
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    @Test
    public void myHeadViewFillsWithThePullRefreshesOnReleaseAndShowsTheIconOnFinish() {
        // The header is added first and the content second; the asserts below read the pull from
        // the content's translation.
        CustomRefreshLayout layout = new CustomRefreshLayout(activity, null);
        // The attribute set is built in memory, so the header gets a line colour without any XML.
        MyHeadView header = new MyHeadView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.line_color, "#FF2196F3").build());
        layout.addView(header, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView content = new TextView(activity);
        content.setText("content");
        layout.addView(content);
        // A one-element array lets the lambda count calls; the count must stay at one through the
        // finish.
        final int[] refreshes = {0};
        layout.setOnRefreshListener(refreshLayout -> refreshes[0]++);
        activity.setContentView(layout);
        layout(layout);
        // The pull numbers below are all measured against this 60 px header height.
        assertEquals("header height from its layout", 60, header.getHeight());

        // half the finger distance: 104 px of finger is 52 px of pull, between 45 (startOffset) and 60
        drag(layout, false, 130, 204);
        LoadingHeadView loading = header.findViewById(R.id.loading_head_view);
        assertEquals(RefreshState.PullDownToRefresh, layout.getState());
        assertEquals(52f, content.getTranslationY(), 0f);
        // The loading view maps the pull between the start offset and the header height onto 0..1:
        // (52 - 45) / (60 - 45) = 7 / 15, about 0.467.
        assertEquals((52 - 45) / 15f, loading.getPercentage(), 0.001f);

        // A new gesture to y 300 is 200 px of finger and 100 px of pull, past the 60 px header, so
        // lifting it releases into a refresh.
        drag(layout, true, 130, 300);
        assertEquals(RefreshState.RefreshReleased, layout.getState());
        // 400 ms lets the layout settle at the header height and enter Refreshing, which is when
        // the listener fires.
        idle(400);
        assertEquals(RefreshState.Refreshing, layout.getState());
        assertEquals(1, refreshes[0]);
        assertEquals("held open at the header height", 60f, content.getTranslationY(), 0f);
        // Lays out and draws once more while refreshing, before the finish.
        layout(layout);

        // The state moves to RefreshFinish at once, before any looper time passes.
        layout.finishRefresh();
        assertEquals(RefreshState.RefreshFinish, layout.getState());
        // 1000 ms covers the finish and the close back to zero offset.
        idle(1000);
        assertEquals(RefreshState.None, layout.getState());
        assertEquals(0f, content.getTranslationY(), 0f);
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, header.findViewById(R.id.img_refresh_icon).getVisibility());
        // Finishing does not call the refresh listener again.
        assertEquals(1, refreshes[0]);
    }

    @Test
    public void twoHeadViewRunsTheLottieLoadingWithThePullAndSwapsToTheIconOnFinish() throws Exception {
        CustomRefreshLayout layout = new CustomRefreshLayout(activity, null);
        // Built with no attribute set, and added below with default layout params.
        TwoHeadView header = new TwoHeadView(activity);
        layout.addView(header);
        layout.addView(new TextView(activity));
        activity.setContentView(layout);
        LoadingTwoView loading = header.findViewById(R.id.loading_view);
        // The composition is not ready at once, so each round sleeps real time and idles the
        // looper, giving up after 100 rounds of about 20 ms.
        for (int i = 0; i < 100 && loading.getComposition() == null; i++) {
            Thread.sleep(20);
            idle(20);
        }
        assertTrue("raw/loading parses as a Lottie animation", loading.getComposition() != null);
        layout(layout);

        // 106 px of finger is 53 px of pull: halfway between 46 (60 dp - 28 dp / 2) and 60
        drag(layout, false, 130, 206);
        // Progress follows the pull; the tolerance allows for the frame nearest 0.5 not landing on
        // 0.5 exactly.
        assertEquals("frame nearest 0.5", 0.5f, loading.getProgress(), 0.05f);
        // 200 px of finger is 100 px of pull, past the header, so the release refreshes.
        drag(layout, true, 130, 300);
        idle(400);
        assertEquals(RefreshState.Refreshing, layout.getState());
        // While refreshing the animation is shown and the static icon hidden; the finish swaps
        // them back.
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.img_refresh_icon).getVisibility());
        layout.finishRefresh();
        // Right after finishRefresh the loading view is still at full scale.
        assertEquals(1f, loading.getScaleX(), 0f);
        idle(1000);
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, header.findViewById(R.id.img_refresh_icon).getVisibility());
    }

    @Test
    public void twoLevelHeaderOpensTheSecondFloorPastTheFloorLineAndClosesItTwoSecondsLater() {
        CustomRefreshLayout layout = new CustomRefreshLayout(activity, null);
        TwoLevelHeaderView header = new TwoLevelHeaderView(activity);
        layout.addView(header);
        TextView content = new TextView(activity);
        layout.addView(content);
        final List<Integer> states = new ArrayList<>();
        // Records each state number in the order reported; fromUser is ignored.
        header.setOnRefreshStateListener((state, fromUser) -> states.add(state));
        activity.setContentView(layout);
        layout(layout);

        // drag rate 0.6 once attached; 60 dp of pull refreshes, the floor line is twice that
        drag(layout, true, 130, 250, 330);
        // At Robolectric's default density of 1, moves of 30, 150 and 230 px give 18, 90 and 138
        // px of pull: below 60, past 60, past 120, and the release adds the fourth state.
        assertEquals("pull, release to refresh, release to the floor, released", java.util.Arrays.asList(1, 2, 4, 5), states);
        TextView text = header.findViewById(R.id.refresh_text);
        // Once past the floor line, the header text reads the release-to-jump string.
        assertEquals(activity.getString(R.string.text_release_jump), text.getText().toString());
        // 700 ms for the layout to open the floor.
        idle(700);
        assertEquals(RefreshState.TwoLevel, layout.getState());
        assertEquals("the floor fills the layout", (float) H, content.getTranslationY(), 0f);
        // The floor stays open two seconds, and 700 ms more lets it close back to None.
        idle(2000);
        idle(700);
        assertEquals(RefreshState.None, layout.getState());
        assertEquals(0f, content.getTranslationY(), 0f);

        // The field is written directly; with the floor off, the same 230 px move no longer ends
        // in TwoLevel.
        header.twoLevelEnabled = false;
        drag(layout, true, 130, 330);
        idle(700);
        assertEquals("disabled: springs back", RefreshState.None, layout.getState());
    }

    /**
     * A minimal adapter over the base class: it sets the base's dataList directly and makes every
     * row a 50 px TextView, so 30 rows are 1500 px, well over the 640 px list.
     */
    static class Adapter extends BaseRecyclerAdapter<String> {
        Adapter(List<String> data) {
            dataList = data;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
            // ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(view) {};
        }

        /**
         * Positions past getDataCount are the extra end row and get the text "end"; data rows show
         * their own string.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(position < getDataCount() ? dataList.get(position) : "end");
        }
    }

    @Test
    public void advancedRecyclerViewRefreshesFromTheTopAndLoadsMoreAtTheEnd() {
        // The empty-view attribute points at the error layout, whose text the last assertion reads
        // back.
        AdvancedRecyclerView list = new AdvancedRecyclerView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.adv_layout_empty, "@layout/adv_layout_error").build());
        // A MyHeadView added as a child acts as the pull header for the list.
        list.addView(new MyHeadView(activity));
        List<String> data = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            data.add("item " + i);
        }
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new Adapter(data));
        // calls[0] counts refreshes and calls[1] counts load-more requests.
        final int[] calls = {0, 0};
        list.setOnRefreshListener(() -> calls[0]++);
        list.setOnLoadMoreListener(() -> calls[1]++);
        activity.setContentView(list);
        layout(list);
        // After one layout pass the inner recycler has bound rows.
        assertTrue(list.getRecyclerView().getChildCount() > 0);

        // From the top of the list, the same 200 px drag used above starts a refresh.
        drag(list, true, 130, 300);
        idle(400);
        assertEquals("pulled from the top: refresh", 1, calls[0]);
        // Ends the refresh; 1000 ms later the state is back at None.
        list.setRefreshing(false);
        idle(1000);
        assertEquals(RefreshState.None, list.getState());

        // Position 30 is the end row after the 30 data rows.
        list.getRecyclerView().smoothScrollToPosition(30);
        // && binds tighter than ||, so the loop always runs once, even if the scroll is still idle
        // on entry; after that it stops when the scroll goes idle or after 100 frames.
        for (int i = 0; i < 100 && list.getRecyclerView().getScrollState() != RecyclerView.SCROLL_STATE_IDLE || i == 0; i++) {
            // Each round advances one 16 ms frame and lays out again, so the smooth scroll moves
            // and new rows are bound.
            idle(16);
            layout(list);
        }
        assertTrue("scrolled to the end: load more", calls[1] > 0);
        // The list is now scrolled away from the top, so the drag moves the list and no refresh
        // starts.
        drag(list, true, 130, 300);
        idle(400);
        assertEquals("not at the top: no refresh", 1, calls[0]);
        assertEquals(activity.getString(R.string.adv_text_error), ((TextView) list.getViewEmpty()).getText().toString());
    }

    @Test
    public void advancedRecyclerViewLoadsMoreAtTheEndOfAStaggeredGrid() {
        // Null attributes: this list has no empty-view attribute and no header child.
        AdvancedRecyclerView list = new AdvancedRecyclerView(activity, null);
        List<String> data = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            data.add("item " + i);
        }
        // 30 items and the end item: the last one lands in the first of the two spans
        list.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        list.setAdapter(new Adapter(data));
        final int[] loads = {0};
        list.setOnLoadMoreListener(() -> loads[0]++);
        activity.setContentView(list);
        layout(list);

        // a swipe up past the end of the list
        drag(list.getRecyclerView(), true, 60, 20, -100, -300);
        // The drag above goes straight to the inner recycler, 400 px upward from y 100 to -300;
        // this loop waits up to 100 frames for the scroll to settle.
        for (int i = 0; i < 100 && list.getRecyclerView().getScrollState() != RecyclerView.SCROLL_STATE_IDLE; i++) {
            idle(16);
            layout(list);
        }
        // Load more only needs to have been requested at least once, not exactly once.
        assertTrue("scrolled to the end: load more", loads[0] > 0);
    }
}
