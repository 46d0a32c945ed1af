/*
 * Starts JFBindWechatActivity through its startForResult helper, with request code 7, and checks
 * that it finishes during setup with result code 100.
 */
package com.norvarel.open.biz.login.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The WeChat binding screen's answer to its caller when WeChat is not on the phone. */
@RunWith(RobolectricTestRunner.class)
public class JFBindWechatActivityTest {
    @Test
    public void answers100WithoutWechat() {
        LoginMoreHost.install();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        JFBindWechatActivity.startForResult(caller, "bind", 7);
        // Robolectric records the started intent on the caller instead of launching it, so the
        // screen is built from that intent.
        Intent start = shadowOf(caller).getNextStartedActivityForResult().intent;
        JFBindWechatActivity screen = Robolectric.buildActivity(JFBindWechatActivity.class, start).setup().get();
        // isFinishing is already true right after setup, so the screen closes itself while
        // starting.
        assertTrue(screen.isFinishing());
        ShadowActivity shadow = shadowOf(screen);
        assertEquals(100, shadow.getResultCode());
    }
}
