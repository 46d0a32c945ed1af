/*
 * Sends the notification's click and dismiss broadcasts to the receiver named in the manifest
 * while the game activity is running, then checks the analytics events and any relaunch intent.
 * setUp launches the activity first and then clears the started activities and events its launch
 * produced, so each assertion sees only what the broadcast did.
 */
package com.game.sdk.upush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.game.com.unity3d.player.UnityPlayerActivity;
import com.umeng.analytics.MobclickAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The notification's click and dismiss broadcasts to the manifest's receiver, with the game running. */
@RunWith(RobolectricTestRunner.class)
public class SlideyFbNotificationBroadcastTest {
    /**
     * The Robolectric application, used both to address the broadcasts and to read the activities
     * started from them.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The game is launched first so that the receiver acts with the game running.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        shadowOf(app).clearNextStartedActivities();
        MobclickAgent.events().clear();
    }

    private void send(int action, String type) {
        // An explicit intent by class name, so only this receiver gets it; the action goes in
        // EXTRA_KEY_ACTION.
        Intent intent = new Intent().setClassName(app, SlideyFbNotificationBroadcast.class.getName())
                .putExtra(SlideyFbNotificationBroadcast.EXTRA_KEY_ACTION, action);
        // A null type leaves the extra out entirely, which tests the receiver's fallback to
        // "unknown".
        if (type != null) {
            intent.putExtra(SlideyFbNotificationBroadcast.EXTRA_KEY_TYPE, type);
        }
        app.sendBroadcast(intent);
        // Runs the posted work on the main looper so the receiver has finished before the
        // assertions.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void clickCountsAndRelaunchesTheGameWithItsType() {
        send(SlideyFbNotificationBroadcast.ACTION_CLICK, "daily_bonus");
        assertEquals("[push_click:daily_bonus]", MobclickAgent.events().toString());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("daily_bonus", started.getStringExtra("LAUNCHER_TYPE"));
        // NEW_TASK is needed because the start comes from a receiver context, not an activity;
        // CLEAR_TOP brings back the running game instead of stacking a second one.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void clickWithoutTypeIsUnknownAndDismissOnlyLogs() {
        send(SlideyFbNotificationBroadcast.ACTION_CLICK, null);
        assertEquals("[push_click:unknown]", MobclickAgent.events().toString());
        assertEquals("unknown", shadowOf(app).getNextStartedActivity().getStringExtra("LAUNCHER_TYPE"));

        send(SlideyFbNotificationBroadcast.ACTION_DISMISS, "daily_bonus");
        // Dismiss starts nothing and records no event, so the count stays at the click's one.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(1, MobclickAgent.events().size());
    }
}
