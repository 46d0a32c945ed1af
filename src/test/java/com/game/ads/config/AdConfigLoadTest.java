/*
 * Passes JSON strings to AdPriorityConfig.initAdPriority and AdLimitConfigLoader.init, then reads
 * back the static tables they fill. These are the interstitial global order and swap flag, the
 * per-placement priorities of the native and video controls, the qtt id maps, and
 * AdLimit.CONFIG_MAP. tearDown puts back AdConfig's interstitial priority and empties the limits,
 * because these statics outlive the test.
 */
package com.game.ads.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ads.common.AdLimit;
import com.ads.common.PlacementPriority;
import com.ads.intstitls.IntstitlAdControl;
import com.ads.natives.NativeAdDataControl;
import com.ads.videos.VdAdControl;
import com.game.AdConfig;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The remote ad config (priorities and qtt ids) and the ad limit config, as slidey_setAdConfig and slidey_setAdLimitConfig pass them on. */
@RunWith(RobolectricTestRunner.class)
public class AdConfigLoadTest {
    @After
    public void tearDown() {
        IntstitlAdControl.setGlobalPlatformPriority(AdConfig.INTERSTITIAL_PLATFORM_PRIORITY, false);
        AdLimit.CONFIG_MAP.clear();
        AdLimit.recycle();
    }

    @Test
    public void prioritiesKeepKnownNamesInOrderAndTakeQttIdsOnly() {
        // The native table is kept so it can later be compared by identity.
        Map<String, PlacementPriority> nativeBefore = NativeAdDataControl.sPlacementPlatformPriority;
        AdPriorityConfig.initAdPriority("{\"interstitial_global_priority\":{\"list\":[\"ironsrc\",\"qtt\",\"admob\"],\"swap\":true},"
                + "\"native_priority\":{\"n\":{\"list\":[{\"name\":\"admanager\",\"id\":\"x\"}]}},"
                + "\"video_priority\":{\"v\":{\"list\":[{\"name\":\"admob\",\"id\":\"a\"},{\"name\":\"qtt\",\"id\":\"q\"}],\"swap\":true}}}");

        // Three names give two codes, in the order of the list.
        assertArrayEquals(new int[]{21, 3}, IntstitlAdControl.sAdPlatformOrder);
        assertTrue(IntstitlAdControl.sIsSwapFirstTwo);
        PlacementPriority video = VdAdControl.sPlacementPlatformPriority.get("v");
        // The video placement's two names come out as two codes, and its swap flag is kept per
        // placement.
        assertArrayEquals(new int[]{3, 21}, video.list);
        assertTrue(video.swapFirstTwo);
        assertEquals("q", AdPriorityConfig.VIDEO_PLACEMENT_ID_MAP.QTT.get("v"));
        // Only the qtt id is stored; the id given with the other name is dropped.
        assertNull("only qtt ids are kept", AdPriorityConfig.VIDEO_PLACEMENT_ID_MAP.admob.get("v"));
        // The native placement names only an unknown network, so the native table is left as it
        // was rather than replaced.
        assertSame("no known platform: the native placements stay", nativeBefore, NativeAdDataControl.sPlacementPlatformPriority);

        AdPriorityConfig.initAdPriority("not json");
        // Input that is not JSON changes nothing, and the earlier interstitial order stays.
        assertArrayEquals(new int[]{21, 3}, IntstitlAdControl.sAdPlatformOrder);
    }

    @Test
    public void limitsByNameWithIntervalInMillisecondsAndABadEntryStopsTheRest() {
        // Entries are read in order. qtt is valid; multi has a non-number video, so it and the z
        // entry after it are never added.
        AdLimitConfigLoader.init("{\"qtt\":{\"interstitial\":3,\"interstitial_interval\":30},\"multi\":{\"video\":\"many\"},\"z\":{\"video\":1}}");
        AdLimit.AdLimitConfig qtt = AdLimit.CONFIG_MAP.get("qtt");
        assertEquals(3, qtt.interstitial);
        // The interval is given as 30 and stored as 30_000 milliseconds.
        assertEquals(30_000, qtt.interstitial_interval);
        // A type the entry leaves out is unlimited, stored as Integer.MAX_VALUE.
        assertEquals(Integer.MAX_VALUE, qtt.video);
        assertFalse(AdLimit.CONFIG_MAP.containsKey("multi"));
        assertFalse(AdLimit.CONFIG_MAP.containsKey("z"));
    }
}
