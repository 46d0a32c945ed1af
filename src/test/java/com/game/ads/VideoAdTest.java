package com.game.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.preference.PreferenceManager;

import com.ads.common.AdLimit;
import com.ads.videos.VdAdControl;
import com.ads.videos.VdAdPool;
import com.game.AdConfig;
import com.game.ads.config.AdLimitConfigLoader;
import com.game.ads.config.AdPriorityConfig;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** J11: the rewarded video through GCenterSDK's reward video, as the activity's video calls drive it. */
@RunWith(RobolectricTestRunner.class)
public class VideoAdTest {
    private static final String KEY = "RewardVideo_fs_mediation";

    @After
    public void tearDown() {
        AdLimit.CONFIG_MAP.clear();
        AdLimit.recycle();
    }

    private static List<String> received() {
        List<String> out = new ArrayList<>();
        for (String[] m : UnityPlayer.messages()) {
            if (m[1].startsWith("onVideoAd")) {
                out.add(m[1] + ":" + m[2]);
            }
        }
        return out;
    }

    @Test
    public void videoOpensRewardsClosesAndTheDailyCapStopsTheNext() throws Exception {
        Field pool = VdAdPool.class.getDeclaredField("adPool"); // one pool a process: start this one afresh
        pool.setAccessible(true);
        pool.set(null, null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.messages().clear();
        AdLimitConfigLoader.init("{\"qtt\":{\"video\":1}}");
        AdPriorityConfig.initAdPriority("{\"video_priority\":{\"" + KEY + "\":{\"list\":[{\"name\":\"qtt\",\"id\":\"v-1\"}]}}}");
        VdAdControl.init(activity, AdConfig.VIDEO_PLATFORM_PRIORITY);
        VdAdControl.setVdAdDataCreator(new VideoAdCreator());
        VideoAdModule module = new VideoAdModule(activity, KEY);
        module.preLoad(KEY);
        ShadowLooper.idleMainLooper();
        assertTrue(module.preLoadSuccess(KEY));

        module.playVideo(KEY);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("onVideoAdOpen:" + KEY, "onVideoAdRewarded:" + KEY, "onVideoAdClosed:" + KEY), received());
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("qtt_video_daily_times", 0));
        assertFalse("daily cap of 1 reached", module.preLoadSuccess(KEY));
    }
}
