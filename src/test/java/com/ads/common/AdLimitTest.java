/*
 * Puts an AdLimitConfig for one network into the static CONFIG_MAP, fetches AdLimit instances by
 * network and ad type, and calls plusTimes and reachLimit on them. recycle() between steps drops
 * the cached instances, so the next getAdTimesLimit shows which counters were persisted. A network
 * with no entry is also checked.
 */
package com.ads.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The video and interstitial ads rest on AdLimit: the daily cap is kept in preferences, the gap only in memory. */
@RunWith(RobolectricTestRunner.class)
public class AdLimitTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // CONFIG_MAP and the cached limits are static, so both are reset to keep this config out
        // of other tests in the same JVM.
        AdLimit.CONFIG_MAP.clear();
        AdLimit.recycle();
    }

    @Test
    public void dailyCapSurvivesRecycleAndGapBlocksOnlyInMemory() {
        AdLimit.AdLimitConfig config = new AdLimit.AdLimitConfig();
        config.video = 2;
        config.interstitial = 5;
        // The interval is in milliseconds, so 60_000 is one minute.
        config.interstitial_interval = 60_000;
        AdLimit.CONFIG_MAP.put("net", config);

        AdLimit video = AdLimit.getAdTimesLimit(context, "net", "video");
        assertFalse(video.reachLimit());
        video.plusTimes(context);
        video.plusTimes(context);
        // Two plusTimes calls reach the video cap of 2.
        assertTrue(video.reachLimit());
        AdLimit.recycle();
        assertTrue("count read back from preferences", AdLimit.getAdTimesLimit(context, "net", "video").reachLimit());

        AdLimit interstitial = AdLimit.getAdTimesLimit(context, "net", "interstitial");
        assertFalse(interstitial.reachLimit());
        interstitial.plusTimes(context);
        // One shown interstitial is far below the cap of 5, so the block here comes from the
        // interval alone.
        assertTrue("gap of a minute", interstitial.reachLimit());
        AdLimit.recycle();
        assertFalse("gap is kept in memory only", AdLimit.getAdTimesLimit(context, "net", "interstitial").reachLimit());

        AdLimit other = AdLimit.getAdTimesLimit(context, "unknown", "video");
        other.plusTimes(context);
        // A network with no config is not capped, even after an ad has been counted.
        assertFalse("no config: no cap", other.reachLimit());
    }
}
