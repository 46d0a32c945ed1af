package com.norvarel.framework.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.norvarel.framework.ui.topbar.CenterView;
import com.norvarel.framework.ui.topbar.IconView;
import com.norvarel.framework.ui.topbar.LeftView;
import com.norvarel.framework.ui.topbar.TopBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** J49: the framework widgets as a screen uses them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameworkWidgetsTest {
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    static void draw(View view, int w, int h) {
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
        view.draw(new Canvas(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void topBarShowsItsViewsTakesTheTitleAndBackClosesTheScreen() {
        TopBar bar = new TopBar(activity, null);
        activity.setContentView(bar);
        CenterView center = new CenterView(activity, null);
        LeftView left = new LeftView(activity, null);
        IconView icon = new IconView(activity, null);
        bar.setCenterView(center);
        bar.setLeftView(left);
        bar.setRightView(icon);
        bar.setTitle("设置");
        draw(bar, 360, 48);

        assertSame(bar.centerContainer, center.getParent());
        assertEquals("设置", center.getTextView().getText().toString());
        assertTrue(center.getTextView().getWidth() > 0);
        assertTrue("centred", center.getLeft() + bar.centerContainer.getLeft() > 100);

        final int[] tapped = {0};
        icon.setCallback(t -> tapped[0]++);
        icon.setIconId(R.drawable.fu_top_back);
        icon.findViewById(R.id.iv_web_top_icon).performClick();
        assertEquals(1, tapped[0]);

        left.findViewById(R.id.rl_top_back).performClick();
        assertTrue("no listener: back finishes", activity.isFinishing());
    }

    @Test
    public void backWithAListenerCallsItInsteadOfFinishing() {
        LeftView left = new LeftView(activity, null);
        final View[] got = {null};
        left.setOnClickListener(v -> got[0] = v);
        left.findViewById(R.id.rl_top_back).performClick();
        assertSame(left, got[0]);
        assertFalse(activity.isFinishing());
    }
}
