/*
 * Checks the styled toasts of MsgUtils, the window fallback used when notifications are off, and
 * the app's ToastUtil. MsgUtils toasts carry the text in a custom view, show an icon only for
 * errors, sit at the bottom centre with a 74 dp offset, and replace any older styled toast. With
 * notifications disabled, the view is put straight into the window and removed after the short
 * duration. ToastUtil shows nothing for an empty message and centres any other text, which
 * findText locates by walking the toast's view tree.
 */
package com.norvarel.cydarex.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;
import com.norvarel.cydarex.ui.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The styled toasts (MsgUtils) and the app's toast (ToastUtil, also under its framework name). */
@RunWith(RobolectricTestRunner.class)
public class ToastTest {
    /**
     * A fresh activity for each test, since JUnit builds a new instance of the class per test.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void styledToastSits74dpAboveTheBottomWithAnIconOnlyForErrors() {
        MsgUtils.showToast(activity, "saved", MsgUtils.Type.SUCCESS);
        ShadowLooper.idleMainLooper();
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("saved", ((TextView) toast.getView().findViewById(R.id.vtoast_content)).getText().toString());
        // A success toast hides the icon; only the error type shows it.
        assertEquals(View.GONE, toast.getView().findViewById(R.id.vtoast_img).getVisibility());
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, toast.getGravity());
        // The offset is 74 dp converted to pixels and rounded by adding 0.5 and truncating; at
        // density 1.5 that is 111.5, giving 111.
        assertEquals((int) (74 * activity.getResources().getDisplayMetrics().density + 0.5f), toast.getYOffset());

        MsgUtils.showToast(activity, "failed", MsgUtils.Type.ERROR);
        ShadowLooper.idleMainLooper();
        // Showing a second styled toast cancels the one still showing.
        assertTrue("the newer styled toast replaces the older", shadowOf(toast).isCancelled());
        assertEquals(View.VISIBLE, ShadowToast.getLatestToast().getView().findViewById(R.id.vtoast_img).getVisibility());
    }

    @Test
    public void withNotificationsOffTheToastGoesIntoItsOwnWindowForThreeSeconds() {
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // With notifications off, the toast view is put into the window by MsgUtils itself rather
        // than through the system toast.
        shadowOf(nm).setNotificationsEnabled(false);
        View view = activity.getLayoutInflater().inflate(R.layout.view_toast, null);
        MsgUtils.showView(activity, view, Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);
        ShadowLooper.idleMainLooper();
        assertNotNull("added to the window manager", view.getParent());
        // LENGTH_SHORT keeps the view for 3000 ms; once the clock passes that, it has been removed
        // from the window.
        ShadowLooper.idleMainLooper(3000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertNull(view.getParent());
    }

    @Test
    public void appToastShowsTheTextCentredAndNothingForAnEmptyMessage() {
        // An empty message shows no toast at all.
        com.norvarel.framework.core.utils.ToastUtil.showToast("");
        assertEquals(0, ShadowToast.shownToastCount());
        com.norvarel.framework.core.utils.ToastUtil.showToast("hello");
        Toast toast = ShadowToast.getLatestToast();
        assertEquals(Gravity.CENTER, toast.getGravity());
        assertTrue(findText((ViewGroup) toast.getView(), "hello"));
    }

    private static boolean findText(ViewGroup group, String text) {
        // Depth-first over the children; && binds tighter than ||, so a child matches either as a
        // TextView with exactly this text or as a group that contains one.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())
                    || child instanceof ViewGroup && findText((ViewGroup) child, text)) {
                return true;
            }
        }
        return false;
    }
}
