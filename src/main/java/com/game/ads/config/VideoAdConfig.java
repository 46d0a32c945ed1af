/*
 * Sets up rewarded video through VdAdControl. It gives the control its default priority from
 * AdConfig, a VideoAdCreator, and a global listener, and then preloads RewardVideo_fs_mediation.
 * The listener sends request, impression and click through AdUtils.sendAdEvent. Rewards go to
 * StatisticsUtils as "video_sdk_rewarded" with the platform name as the label.
 */
package com.game.ads.config;

import android.app.Activity;

import com.ads.common.AdLog;
import com.ads.videos.VdAdControl;
import com.ads.videos.VdAdData;
import com.ads.videos.VdAdLoadListener;
import com.game.AdConfig;
import com.game.App;
import com.game.ads.AdUtils;
import com.game.ads.VideoAdCreator;
import com.game.sdk.common.StatisticsUtils;

import java.util.HashMap;
import java.util.Map;

public class VideoAdConfig {

    public static  Map<String,String> IRONSOURCE_UNIT_ID = new HashMap<>();
    public static String RewardVideo_fs_mediation = "RewardVideo_fs_mediation";
    public static final String QTT_VIDEO_ID = "YOUR_QTT_VIDEO_ID";

    static {
        // Runs once, when this class loads. putAll overwrites existing keys. If
        // AdPriorityConfig.initAdPriority stored QTT ids before this class loaded, these defaults
        // replace them for the same placement keys.
        AdPriorityConfig.VIDEO_PLACEMENT_ID_MAP.QTT.putAll(AdConfig.QTT.VIDEO_PLACEMENT_MAP);
    }

    public static void init(Activity activity) {

        // Unlike the native and interstitial setups, video init takes an Activity.
        VdAdControl.init(activity, AdConfig.VIDEO_PLATFORM_PRIORITY);
        VdAdControl.setVdAdDataCreator(new VideoAdCreator());

        VdAdControl.setGlobalListener(new VdAdLoadListener() {
            @Override
            public void onVideoAdLoadStart(VdAdData adData) {
                AdLog.v("VideoData-", "全局 onVideoAdLoadStart placementKey: " + adData.mPlacementKey + "  unitId: " + adData.getUnitId());
                // Events use the platform currently serving the ad, taken from
                // getCurPlatformName.
                AdUtils.sendAdEvent(adData.getCurPlatformName(), "video", adData.getUnitId(), adData.mPlacementKey, "request");

            }

            @Override
            public void onVideoAdLoaded(VdAdData adData) {

                AdLog.v("VideoData-", "${videoAd?.name} 全局 onVideoAdLoaded");
            }

            @Override
            public void onVideoAdFaiToLoaded(VdAdData adData, int errorCode, String errorMessage) {
                AdLog.v("VideoData-", "${videoAd?.name} 全局 onVideoAdFaiToLoaded");
            }

            @Override
            public void onVideoAdOpen(VdAdData adData) {
                AdLog.v("VideoData-", "全局 onVideoAdOpen placementKey: " + adData.mPlacementKey + " unitId: " + adData.getUnitId());
                AdUtils.sendAdEvent(adData.getCurPlatformName(), "video", adData.getUnitId(), adData.mPlacementKey, "impression");

            }

            @Override
            public void onVideoAdRewarded(VdAdData adData) {
                AdLog.v("VideoData-", "全局 onVideoAdRewarded placementKey: " + adData.mPlacementKey + " unitId: " + adData.getUnitId());

                // Rewards skip sendAdEvent. They are counted through StatisticsUtils with
                // App.instance as the context.
                StatisticsUtils.onEvent(App.instance,"video_sdk_rewarded",adData.getCurPlatformName());

            }

            @Override
            public void onVideoAdClick(VdAdData adData) {
                AdLog.v("VideoData-", "全局 onVideoAdClick placementKey: " + adData.mPlacementKey + " unitId: " + adData.getUnitId());

                AdUtils.sendAdEvent(adData.getCurPlatformName(), "video", adData.getUnitId(), adData.mPlacementKey, "click");
            }

            @Override
            public void onVideoAdClosed(VdAdData adData) {
                // A close is only logged; no event is sent and Unity is not notified.
                AdLog.v("VideoData-", "全局 onVideoAdClosed placementKey: " + adData.mPlacementKey + " unitId: " + adData.getUnitId());

            }
        });

        // This literal matches RewardVideo_fs_mediation. The preload runs after the global
        // listener is set, so any callbacks from this load find the listener in place.
        VdAdControl.preLoadAd("RewardVideo_fs_mediation");

    }

}
