/*
 * Drives the framework's UI widgets inside a Robolectric activity with native graphics, so views
 * are really measured, laid out and drawn into bitmaps. The draw helper gives a view an exact size
 * before a test reads its sizes, positions or pixels, and touch sends one synthetic touch event at
 * a time. Widgets are built in code or from attribute sets made with Robolectric, then checked for
 * text, size, colour, visibility and clicks. Where an animation or a delayed dismissal is
 * involved, the main looper is advanced by a set amount of time before checking.
 */
package com.norvarel.framework.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import com.norvarel.framework.ui.dialog.CommonAlertDialog;
import com.norvarel.framework.ui.popupwindow.BubblePopupWindow;
import com.norvarel.framework.ui.topbar.CenterView;
import com.norvarel.framework.ui.topbar.IconView;
import com.norvarel.framework.ui.topbar.LeftView;
import com.norvarel.framework.ui.topbar.TopBar;
import com.norvarel.framework.ui.view.CircleImageView;
import com.norvarel.framework.ui.view.CustomFloatingButton;
import com.norvarel.framework.ui.view.FloatingButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import java.util.concurrent.TimeUnit;

/** The framework widgets as a screen uses them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameworkWidgetsTest {
    /**
     * JUnit makes a new test instance per test, so each test gets a fresh activity that has gone
     * through create, start and resume; the top-bar test finishes it and others replace its
     * content view.
     */
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * EXACTLY specs force the view to w by h whatever its layout params say; layout must come
     * before draw, or the view and its children would still report zero sizes and positions.
     */
    public static Bitmap draw(View view, int w, int h) {
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Down time and event time are the same instant and the meta state is 0; dispatchTouchEvent
     * lets any touch listener on the view run before onTouchEvent.
     */
    static void touch(View view, int action, int x, int y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void topBarGivesTheTitleToItsCentreViewAndBackClosesTheScreen() {
        TopBar bar = new TopBar(activity, null);
        activity.setContentView(bar);
        CenterView center = new CenterView(activity, null);
        LeftView left = new LeftView(activity, null);
        IconView icon = new IconView(activity, null);
        // The test adds the children to the bar's containers itself, then registers the centre
        // view with setCenterView before setting the title, so the title is expected in that
        // view's TextView.
        bar.centerContainer.addView(center);
        bar.leftContainer.addView(left);
        bar.rightContainer.addView(icon);
        bar.setCenterView(center);
        bar.setTitle("设置");
        // Drawing at 360 by 48 lays the bar out so the widths and left offsets below are real.
        draw(bar, 360, 48);

        assertEquals("设置", center.getTextView().getText().toString());
        assertTrue(center.getTextView().getWidth() > 0);
        // The centre view's x within the bar is its own left plus its container's left; more than
        // 100 in a 360-wide bar means it was not left against the left edge.
        assertTrue("centred", center.getLeft() + bar.centerContainer.getLeft() > 100);

        // A one-element array because a lambda cannot change a local int; it counts taps on the
        // icon.
        final int[] tapped = {0};
        icon.setCallback(t -> tapped[0]++);
        icon.setIconId(R.drawable.fu_top_back);
        icon.findViewById(R.id.iv_web_top_icon).performClick();
        assertEquals(1, tapped[0]);

        // No listener is set on LeftView here, so its back area is expected to finish the
        // activity.
        left.findViewById(R.id.rl_top_back).performClick();
        assertTrue("no listener: back finishes", activity.isFinishing());
    }

    @Test
    public void floatingButtonTakesItsAttributesAndSnapsToTheRightEdgeAfterADrag() {
        // Size big with text, and movable true so the drag below can move the button.
        FloatingButton button = new FloatingButton(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.src, "@drawable/fu_top_back")
                .addAttribute(R.attr.text, "签到")
                .addAttribute(R.attr.size, "big")
                .addAttribute(R.attr.button_text_color, "@color/ui_text_grey")
                .addAttribute(R.attr.movable, "true").build());
        FrameLayout screen = new FrameLayout(activity);
        screen.addView(button, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        activity.setContentView(screen);
        draw(screen, 320, 480);
        // Robolectric's default density is 1, so 60 dp is 60 px.
        assertEquals("big with text: 60dp square", 60, button.getWidth());
        TextView label = button.findViewById(R.id.tv_action);
        assertEquals("签到", label.getText().toString());
        assertEquals(activity.getResources().getColor(com.norvarel.framework.ui.R.color.ui_text_grey), label.getCurrentTextColor());
        assertEquals(View.VISIBLE, button.getIvIcon().getVisibility());

        // Down and move at (100, 200): the expected left of 70 is 100 minus 30, half the 60-px
        // width, so the button centres itself on the finger.
        touch(button, MotionEvent.ACTION_DOWN, 100, 200);
        touch(button, MotionEvent.ACTION_MOVE, 100, 200);
        assertEquals("follows the finger", 70, button.getLeft());
        touch(button, MotionEvent.ACTION_UP, 100, 200);
        // 400 ms of main-looper time lets whatever the up event posted or animated run to its end
        // before the edge is checked.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        // The snap target uses the display width, not the 320-px layout, so the expected right is
        // widthPixels minus 16 (16 dp at density 1).
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        assertEquals("16dp short of the right edge", width - 16, button.getRight());
    }

    @Test
    public void closableCustomFloatingButtonHidesWhenItsCloseIconIsTapped() {
        CustomFloatingButton button = new CustomFloatingButton(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.closable, "true").addAttribute(R.attr.custom_size, "big").build());
        FrameLayout screen = new FrameLayout(activity);
        screen.addView(button, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        draw(screen, 300, 300);
        // Big custom size comes out at 90 px at density 1.
        assertEquals(90, button.getWidth());
        // The close icon is expected as the first child, 18 px wide; clicking it hides the whole
        // button, not just the icon.
        ImageView close = (ImageView) button.getChildAt(0);
        assertEquals(18, close.getWidth());
        close.performClick();
        assertEquals(View.GONE, button.getVisibility());
    }

    @Test
    public void circleImageViewCutsTheImageToACircleInsideItsBorder() {
        CircleImageView image = new CircleImageView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.is_circle, "true")
                .addAttribute(R.attr.border_width, "4px")
                .addAttribute(R.attr.border_color, "#FF0000FF").build());
        image.setImageDrawable(new ColorDrawable(Color.GREEN));
        // On a 100 by 100 view: (50, 50) is the image centre, (50, 2) lies in the 4-px band at the
        // top of the circle so shows the border colour, and (3, 3) is about 66 px from the centre,
        // beyond the radius of 50, so it stays transparent.
        Bitmap bitmap = draw(image, 100, 100);
        assertEquals(Color.GREEN, bitmap.getPixel(50, 50));
        assertEquals(Color.BLUE, bitmap.getPixel(50, 2));
        assertEquals("outside the circle", 0, Color.alpha(bitmap.getPixel(3, 3)));
    }

    @Test
    public void bubblePopupSizesItsBubbleToTheTextAndDismissesItselfAfterThreeSeconds() {
        // The looper is idled after setting the anchor so it is attached and laid out before the
        // popup is shown against it.
        View anchor = new View(activity);
        activity.setContentView(anchor);
        ShadowLooper.idleMainLooper();
        // No icon is set, which is the case the auto-dismiss check below relies on.
        BubblePopupWindow popup = new BubblePopupWindow.Builder().setContext(activity)
                .setSubtitle("新功能在这里").setArrowPosition(1).setRoundCorner(6).autoDismiss(true).create();
        popup.showAsDropDown(anchor, 0, 0, Gravity.START);
        ShadowLooper.idleMainLooper();
        assertTrue(popup.isShowing());
        View container = popup.getContentView().findViewById(R.id.ll_container);
        View bubble = popup.getContentView().findViewById(R.id.biv_background);
        TextView subtitle = popup.getContentView().findViewById(R.id.tv_subtitle);
        assertEquals("新功能在这里", subtitle.getText().toString());
        assertTrue(container.getWidth() > 0);
        // The bubble's size follows its contents: 28 px wider than the container and 20 px taller
        // than the subtitle, so these checks only hold once the popup has been laid out.
        assertEquals(container.getWidth() + 28, bubble.getLayoutParams().width);
        assertEquals(subtitle.getHeight() + 20, bubble.getLayoutParams().height);

        // After 2900 ms it still shows; another 200 ms brings the total to 3100 ms, past the
        // 3-second auto-dismiss.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertTrue(popup.isShowing());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertFalse("no icon: gone after 3 s", popup.isShowing());
    }

    @Test
    public void commonAlertDialogShowsItsTextsAndEachButtonCallsBackAndDismisses() {
        // Holds the button constant passed to the last callback; it starts at 0, which is neither
        // BUTTON_POSITIVE (-1) nor BUTTON_NEGATIVE (-2).
        final int[] which = {0};
        CommonAlertDialog builder = new CommonAlertDialog(activity);
        builder.setTitle("提示");
        builder.setMessage("确定退出吗？");
        builder.setNegativeButton("取消", (dialog, w) -> which[0] = w);
        builder.setPositiveButton("确定", (dialog, w) -> which[0] = w).setPositiveBackground(R.drawable.ui_card_dark);
        // show creates and shows the AlertDialog; its views can only be looked up after this.
        AlertDialog dialog = builder.show();
        assertTrue(dialog.isShowing());
        TextView title = dialog.findViewById(R.id.fu_dialog_title);
        assertEquals("提示", title.getText().toString());
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.fu_dialog_divider).getVisibility());
        dialog.findViewById(R.id.fu_dialog_positive).performClick();
        assertEquals(DialogInterface.BUTTON_POSITIVE, which[0]);
        assertFalse(dialog.isShowing());

        // A second builder with only a negative button: title and positive button are expected
        // GONE, and the negative one still reports BUTTON_NEGATIVE and dismisses.
        CommonAlertDialog single = new CommonAlertDialog(activity);
        single.setNegativeButton("关闭", (d, w) -> which[0] = w);
        AlertDialog second = single.show();
        assertEquals("no title given: hidden", View.GONE, second.findViewById(R.id.fu_dialog_title).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.fu_dialog_positive).getVisibility());
        second.findViewById(R.id.fu_dialog_negative).performClick();
        assertEquals(DialogInterface.BUTTON_NEGATIVE, which[0]);
        assertFalse(second.isShowing());
    }
}
