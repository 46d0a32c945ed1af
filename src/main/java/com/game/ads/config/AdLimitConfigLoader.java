/*
 * Parses a JSON object of per-placement ad limits into the shared AdLimit.CONFIG_MAP, one
 * AdLimitConfig for each top-level key. Any limit missing from an entry keeps the AdLimitConfig
 * default, and interstitial_interval is scaled from seconds to milliseconds.
 */
package com.game.ads.config;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class AdLimitConfigLoader {
    /**
     * example
     * {
     * "Interstitial":{"interstitial": 200,"interstitial_interval": 60},
     * "RewardMixFullscreenVideo_fs_home":{"video": 30},
     * "RewardMixFullscreenVideo":{"video": 30}
     * }
     * interstitial_interval is given in seconds and stored in milliseconds.
     */
    public static void init(String strConf) {
        // Runs before parsing starts, so it runs even when strConf is not valid JSON.
        com.ads.common.AdLimit.recycle();
        try {
            JSONObject jsonObject = new JSONObject(strConf);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                com.ads.common.AdLimit.AdLimitConfig adLimitConfig = new com.ads.common.AdLimit.AdLimitConfig();
                // Throws JSONException if a value is not an object; the catch below then ends the
                // loop, and entries already put stay in CONFIG_MAP.
                JSONObject placementKeyLimits = jsonObject.getJSONObject(key);
                if (placementKeyLimits.has("video")) {
                    adLimitConfig.video = placementKeyLimits.getInt("video");
                }
                if (placementKeyLimits.has("interstitial")) {
                    adLimitConfig.interstitial = placementKeyLimits.getInt("interstitial");
                }
                if (placementKeyLimits.has("interstitial_interval")) {
                    // For example, 60 seconds becomes 60000.
                    adLimitConfig.interstitial_interval = placementKeyLimits.getInt("interstitial_interval") * 1000;
                }
                com.ads.common.AdLimit.CONFIG_MAP.put(key, adLimitConfig);
            }
        } catch (JSONException e) {
            // Parse errors are only printed, never rethrown to the caller.
            e.printStackTrace();
        }
    }
}
