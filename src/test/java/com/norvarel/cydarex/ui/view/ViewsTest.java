/*
 * Robolectric tests for small custom views, each built from an in-memory attribute set or setters,
 * drawn into a bitmap through the shared draw helper, and checked pixel by pixel or through its
 * state. The scroll number and the slide show also advance the paused main looper: the first frame
 * by frame until its text settles, the second in timed steps to check auto-advance and
 * wrap-around. The slide show test turns auto play off in a finally block so its timer does not
 * keep posting after the test.
 */
package com.norvarel.cydarex.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static com.norvarel.framework.ui.FrameworkWidgetsTest.draw;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import com.norvarel.cydarex.ui.R;
import com.norvarel.cydarex.ui.view.baseView.QkLinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** The small cydarex widgets, built from their attributes, laid out and drawn. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewsTest {
    /**
     * A new resumed activity per test instance, used as the views' context.
     */
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void qkLinearLayoutDrawsItsRoundedBackgroundAndDimsWhilePressed() {
        QkLinearLayout view = new QkLinearLayout(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.view_bg, "#FFFF0000")
                .addAttribute(R.attr.view_radius, "20px")
                .addAttribute(R.attr.view_Click_Alpha, "0.5").build());
        // Clickable is needed for the down to put the view in the pressed state that the click
        // alpha dims.
        view.setClickable(true);
        Bitmap normal = draw(view, 100, 60);
        assertEquals(Color.RED, normal.getPixel(50, 30));
        // (1, 1) lies outside the 20 px corner arc, so nothing is painted there.
        assertEquals("corner cut off", 0, Color.alpha(normal.getPixel(1, 1)));

        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 30, 0));
        // Pressed, the background is drawn at alpha 0.5: 0.5 × 255 = 127.5, hence 127 with a
        // tolerance of 1.
        assertEquals(127, Color.alpha(draw(view, 100, 60).getPixel(50, 30)), 1);
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 30, 0));
        // After the up the view is no longer pressed and draws full red again.
        assertEquals(Color.RED, draw(view, 100, 60).getPixel(50, 30));
    }

    @Test
    public void roundProgressViewDrawsTheDoneArcInTheProgressColour() {
        RoundProgressView view = new RoundProgressView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.progressbar_color, "#FF00FF00")
                .addAttribute(R.attr.progressrim_color, "#FF0000FF").build());
        // Padding of 10 on every side of a 100 px square leaves a circle of radius 40 centred at
        // (50, 50).
        view.setPadding(10, 10, 10, 10);
        view.setProgress(25);
        Bitmap bitmap = draw(view, 100, 100);
        // radius 40 around (50, 50): a quarter from 12 o'clock reaches 3 o'clock
        assertEquals(Color.GREEN, bitmap.getPixel(90, 50));
        // (10, 50) is at 9 o'clock, three quarters of the way round, on the part not yet done, so
        // it keeps the rim colour.
        assertEquals(Color.BLUE, bitmap.getPixel(10, 50));
    }

    @Test
    public void theSelectedSlideDotStaysAFullWidthPillAcrossLayouts() {
        SlideItemView dot = new SlideItemView(activity);
        dot.setSelected(true);
        // The first draw lays the dot out; requestLayout then forces a second pass before the
        // pixels are read.
        draw(dot, 100, 20);
        dot.requestLayout();
        Bitmap bitmap = draw(dot, 100, 20);
        // Pixels near both ends of the 100 px width are white only if the selected pill still
        // spans the full width.
        assertEquals(Color.WHITE, bitmap.getPixel(12, 10));
        assertEquals(Color.WHITE, bitmap.getPixel(88, 10));
    }

    @Test
    public void scrollNumberRollsToTheNewDigitFrameByFrame() {
        ScrollNumber view = new ScrollNumber(activity);
        activity.setContentView(view);
        view.setTextColor(Color.BLACK);
        view.setNumber(3);
        Canvas canvas = new Canvas(Bitmap.createBitmap(40, 120, Bitmap.Config.ARGB_8888));
        // Width exactly 40 and height unspecified, so the view picks its own height, which layout
        // then uses.
        view.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        view.layout(0, 0, 40, view.getMeasuredHeight());
        int frames = 0;
        // Draws a frame and runs posted work until the text reaches "3", stopping after 500 frames
        // so a view that never settles fails instead of looping forever.
        while (!"3".equals(view.getText()) && frames++ < 500) {
            view.draw(canvas);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("3", view.getText());
        // A count of one would mean the digit appeared after a single frame, with no rolling.
        assertNotEquals("rolled through frames, not jumped", 1, frames);
    }

    @Test
    public void scrollNumberTakesAnEmptyText() {
        ScrollNumber view = new ScrollNumber(activity);
        activity.setContentView(view);
        // An empty string is accepted and read back unchanged.
        view.setText("");
        assertEquals("", view.getText());
    }

    /**
     * An empty subclass supplies a concrete holder type for the adapter's type parameter.
     */
    static class Holder extends SlideShowView.ItemHolder {
    }

    @Test
    public void slideShowAdvancesOnItsTimerAndReportsTheTappedSlide() {
        SlideShowView slides = new SlideShowView(activity, null);
        activity.setContentView(slides);
        slides.setSlideAdapter(new SlideShowView.SlideAdapter<String, Holder>() {
            {
                // An instance initializer fills the adapter with three slides.
                items = Arrays.asList("a", "b", "c");
            }

            @Override
            public Holder createItem(int position, ViewGroup parent) {
                Holder holder = new Holder();
                TextView view = new TextView(parent.getContext());
                view.setText(items.get(position));
                holder.itemView = view;
                return holder;
            }

            @Override
            public boolean acceptsAdapter(SlideShowView.SlideAdapter adapter) {
                // Accepts any adapter it is compared with.
                return true;
            }
        });
        final int[] tapped = {-1};
        slides.setOnPageItemClickListener((itemView, position) -> tapped[0] = position);
        // A period of 2, which the timer asserts below read as two seconds.
        slides.setTimePeriod(2);
        try {
            draw(slides, 360, 200);
            assertEquals(0, slides.getCurrentItem());
            // No advance at 1.9 s; the next 200 ms take the clock past 2 s.
            ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
            assertEquals(0, slides.getCurrentItem());
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            assertEquals("next slide after 2 s", 1, slides.getCurrentItem());
            // Indicators are found by a fixed id base plus the slide position, so base + 1 belongs
            // to the second slide.
            assertEquals(true, slides.findViewById(0x6F066001 + 1).isSelected());
            assertEquals(false, slides.findViewById(0x6F066001).isSelected());
            // Four more seconds give two more advances: 1 to 2, then past the last slide back to
            // 0.
            ShadowLooper.idleMainLooper(4000, TimeUnit.MILLISECONDS);
            assertEquals("wraps after the last", 0, slides.getCurrentItem());

            draw(slides, 360, 200);
            // Page views use a different id base plus the position; clicking the one for slide 1
            // reports position 1.
            slides.findViewById(0x6F060001 + 1).performClick();
            assertEquals(1, tapped[0]);
        } finally {
            slides.setAutoPlay(false);
        }
    }
}
