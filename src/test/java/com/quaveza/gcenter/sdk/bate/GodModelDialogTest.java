/*
 * Opens GCGodModelDialog on an activity, clicks its video-ad button and checks that each
 * reward-video step was toasted and no failure was, then closes it with the close button.
 */
package com.quaveza.gcenter.sdk.bate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.quaveza.gcenter.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


/** The test channel's god-mode dialog plays a reward video and toasts each step; close ends it. */
@RunWith(RobolectricTestRunner.class)
public class GodModelDialogTest {

    @Test
    public void rewardVideoStepsAreToastedAndCloseDismisses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GCGodModelDialog dialog = new GCGodModelDialog(activity);
        dialog.showReal(activity);
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.bt_video_ad).performClick();
        // Runs work posted to the main looper so the ad steps toast.
        ShadowLooper.idleMainLooper();
        for (String step : new String[]{"开始加载", "加载成功", "开始展示", "播放完成", "关闭"}) {
            assertTrue(step, ShadowToast.showedToast("广告-" + step));
        }
        // The close step is the last toast.
        assertEquals("广告-关闭", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowToast.showedToast("广告-加载失败"));

        dialog.findViewById(R.id.iv_close).performClick();
        assertFalse(dialog.isShowing());
    }
}
