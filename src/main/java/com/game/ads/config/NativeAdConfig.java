/*
 * Sets up native and banner ads in NativeAdDataControl. It sets the creator, initializes with the
 * default priorities from AdConfig, and routes the control's statistics events to StatisticsUtils.
 * It then installs a global listener that logs every callback. Request, click and impression are
 * also sent through AdUtils.sendAdEvent, labeled native or banner by adData.isNative().
 */
package com.game.ads.config;

import android.content.Context;
import android.view.View;

import com.ads.common.AdLog;
import com.ads.natives.NativeAdData;
import com.ads.natives.NativeAdDataControl;
import com.ads.natives.NativeLoadAdViewListener;
import com.game.AdConfig;
import com.game.ads.AdUtils;
import com.game.ads.BaseAdCreator;
import com.game.sdk.common.StatisticsUtils;

import java.util.HashMap;
import java.util.Map;

public class NativeAdConfig {
    public static  Map<String, String> IRONSOURCE_UNIT_ID = new HashMap<>();
    /**
     * The placement key used for the bottom banner.
     */
    public static final String banner_bottom = "Banner_ad_bottom";

    public static void init(Context context) {
        // The creator is set before init here, while the interstitial and video setups set theirs
        // after init.
        NativeAdDataControl.setAdDataCreator(new BaseAdCreator());
        NativeAdDataControl.init(context, AdConfig.NATIVE_PLATFORM_PRIORITY,AdConfig.BANNER_PLATFORM_PRIORITY);
        // All three overloads pass their arguments unchanged to the StatisticsUtils method of the
        // same shape.
        NativeAdDataControl.setEventListener(new NativeAdDataControl.EventListener() {
            @Override
            public void onEventValue(Context context, String event, Map<String, String> map, int duration) {
                StatisticsUtils.onEventValue(context, event, map, duration);
            }

            @Override
            public void onEvent(Context context, String event) {
                StatisticsUtils.onEvent(context, event);
            }

            @Override
            public void onEvent(Context context, String functionId, String label) {
                StatisticsUtils.onEvent(context, functionId, label);
            }
        });
        NativeAdDataControl.setGlobalAdViewListener(new NativeLoadAdViewListener() {
            @Override
            public void onAdLoadStart(View view, NativeAdData adData) {
                AdLog.v("NativeData-", "${adData?.name} 全局 onAdLoadStart");
                // The platform comes from getCurrentName. The type label is "native" when
                // isNative() is true and "banner" otherwise, so one listener serves both ad types.
                AdUtils.sendAdEvent(adData.getCurrentName(), adData.isNative() ? "native" : "banner", adData.getUnitId(), adData.getPlacementKey(), "request");

            }

            @Override
            public void onAdLoadFinish(View view, NativeAdData adData) {
                // Load finish, error and resource finish are only logged, never sent as events.
                AdLog.v("NativeData-", "${adData?.name} 全局 onAdLoadFinish");

            }

            @Override
            public void onAdError(View view, NativeAdData adData, Object errorCode, String errorMessage) {

                AdLog.v("NativeData-", "${adData?.name} 全局 onAdError");

            }

            @Override
            public void onAdClick(View view, NativeAdData adData) {
                AdLog.v("NativeData-", "${adData?.name} 全局 onAdClick");
                AdUtils.sendAdEvent(adData.getCurrentName(), adData.isNative() ? "native" : "banner", adData.getUnitId(), adData.getPlacementKey(), "click");

            }

            @Override
            public void onAdResourceLoadFinish(View view, NativeAdData adData) {
                AdLog.v("NativeData-", "${adData?.name} 全局 onAdResourceLoadFinish");


            }

            @Override
            public void onAdImpression(View view, NativeAdData adData) {
                AdLog.v("NativeData-", "${adData?.name} 全局 onAdImpression");
                AdUtils.sendAdEvent(adData.getCurrentName(), adData.isNative() ? "native" : "banner", adData.getUnitId(), adData.getPlacementKey(), "impression");

            }
        });
    }
}
