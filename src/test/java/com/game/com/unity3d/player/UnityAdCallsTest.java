/*
 * Launches UnityPlayerActivity under Robolectric, calls its slidey_ methods as the game would, and
 * reads the replies recorded in UnityPlayer.messages(). Each reply is an array whose second and
 * third items are the method and the argument. The tests cover a rewarded video from config to
 * daily cap, an interstitial whose close reaches the game, and two banner requests that leave one
 * banner. setUp clears the static video pool by reflection and empties the message list, so no
 * loaded video or earlier reply leaks in.
 */
package com.game.com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import com.ads.videos.VdAdPool;
import com.game.free.R;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The game's ad calls on the launcher activity, and what the game hears back. */
@RunWith(RobolectricTestRunner.class)
public class UnityAdCallsTest {
    private static final String VIDEO = "RewardVideo_fs_mediation";
    private static final String INTERSTITIAL = "Interstitial_fs_close";
    private UnityPlayerActivity activity;

    @Before
    public void setUp() throws Exception {
        Field pool = VdAdPool.class.getDeclaredField("adPool");
        pool.setAccessible(true);
        // adPool is a private static field; setting it to null drops any pool built by an earlier
        // test.
        pool.set(null, null);
        UnityPlayer.messages().clear();
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Work posted while the activity starts is run before the test body.
        ShadowLooper.idleMainLooper();
    }

    /** What the game received through the given methods, as "method:argument". */
    private static List<String> received(String... methods) {
        List<String> out = new ArrayList<>();
        for (String[] m : UnityPlayer.messages()) {
            // Only the listed methods are kept, in the order they were sent.
            if (Arrays.asList(methods).contains(m[1])) {
                out.add(m[1] + ":" + m[2]);
            }
        }
        return out;
    }

    private int dailyTimes(String key) {
        return PreferenceManager.getDefaultSharedPreferences(activity).getInt(key, 0);
    }

    @Test
    public void rewardedVideoOpensRewardsClosesAndTheDailyCapStopsTheNext() {
        // Caps qtt at one rewarded video a day.
        activity.slidey_setAdLimitConfig("{\"qtt\":{\"video\":1}}");
        activity.slidey_setAdConfig("{\"video_priority\":{\"" + VIDEO + "\":{\"list\":[{\"name\":\"qtt\",\"id\":\"v-1\"}]}}}");
        activity.slidey_hideSplashPage();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.slidey_isPreLoadVideoAdSuccess(VIDEO));
        activity.slidey_preLoadVideoAd(VIDEO);
        assertTrue("a second preload keeps the loaded video ready", activity.slidey_isPreLoadVideoAdSuccess(VIDEO));

        activity.slidey_showVideoAd(VIDEO);
        ShadowLooper.idleMainLooper();
        // The game hears open, rewarded and closed in that order, and no load failure.
        assertEquals(Arrays.asList("onVideoAdOpen:" + VIDEO, "onVideoAdRewarded:" + VIDEO, "onVideoAdClosed:" + VIDEO),
                received("onVideoAdOpen", "onVideoAdRewarded", "onVideoAdClosed", "onVideoAdFaiToLoaded"));
        List<String> events = received("onAdEvent");
        // The first onAdEvent is the request, and its JSON carries the unit id v-1.
        assertTrue(events.toString(), events.get(0).contains("\"id\":\"v-1\"") && events.get(0).contains("\"event\":\"request\""));
        // The shown video raised the qtt video counter in preferences to 1.
        assertEquals(1, dailyTimes("qtt_video_daily_times"));

        assertFalse("daily cap of 1", activity.slidey_isPreLoadVideoAdSuccess(VIDEO));
        activity.slidey_showVideoAd(VIDEO);
        ShadowLooper.idleMainLooper();
        // After the cap, a show is reported to the game as a load failure instead of opening.
        assertEquals("onVideoAdFaiToLoaded:" + VIDEO, received("onVideoAdFaiToLoaded").get(0));
    }

    @Test
    public void interstitialShowsAndItsCloseReachesTheGame() {
        activity.slidey_setAdConfig("{\"interstitial_priority\":{\"" + INTERSTITIAL + "\":{\"list\":[{\"name\":\"qtt\",\"id\":\"i-1\"}]}}}");
        ShadowLooper.idleMainLooper();
        assertTrue("preloaded by the config", activity.slidey_isPreLoadIntersititialAd(INTERSTITIAL));
        activity.slidey_showInterstitialAd(INTERSTITIAL);
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup ad = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        // The ad view's second child closes it. After idling, the game receives the close with qtt
        // as the argument.
        ad.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("onInterstitialAdClose:qtt"), received("onInterstitialAdClose"));
        // The closed interstitial also raised the qtt interstitial counter.
        assertEquals(1, dailyTimes("qtt_interstitial_daily_times"));
    }

    @Test
    public void aSecondBannerReplacesTheFirstAndHideRemovesIt() throws Exception {
        // mUnityPlayer is private and is read by reflection, because the banners are added under
        // it.
        Field field = UnityPlayerActivity.class.getDeclaredField("mUnityPlayer");
        field.setAccessible(true);
        ViewGroup game = (ViewGroup) field.get(activity);
        activity.slidey_showBannerAdView();
        // Two show calls run before any idling, and only one banner remains afterwards.
        activity.slidey_showBannerAdView();
        ShadowLooper.idleMainLooper();
        assertEquals("one banner", 1, countBanners(game));

        activity.slidey_hideBannerAdView();
        ShadowLooper.idleMainLooper();
        assertEquals(0, countBanners(game));
    }

    /**
     * Counts the game view's direct children that contain an ad_view, one for each banner root.
     */
    private static int countBanners(ViewGroup game) {
        int n = 0;
        for (int i = 0; i < game.getChildCount(); i++) {
            if (game.getChildAt(i).findViewById(R.id.ad_view) != null) n++;
        }
        return n;
    }
}
