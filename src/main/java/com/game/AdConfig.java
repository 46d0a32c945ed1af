package com.game;

import com.ads.AdSdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Default ad platform priorities for each ad type, and the built-in placement ids. The remote ad config
 * (AdPriorityConfig) replaces the priorities and adds placement ids.
 */
public class AdConfig {
    public static int[] INTERSTITIAL_PLATFORM_PRIORITY = {AdSdk.AD_QTT};
    public static int[] NATIVE_PLATFORM_PRIORITY = {AdSdk.AD_QTT};
    public static int[] BANNER_PLATFORM_PRIORITY = {AdSdk.AD_QTT};
    public static int[] VIDEO_PLATFORM_PRIORITY = {AdSdk.AD_QTT};

    public static class QTT {
        /** Placement key to qtt unit id for reward videos. */
        public static Map<String, String> VIDEO_PLACEMENT_MAP = new HashMap<>();

        static {
            VIDEO_PLACEMENT_MAP.put("RewardVideo_fs_mediation", com.game.ads.config.VideoAdConfig.QTT_VIDEO_ID);
        }
    }
}
