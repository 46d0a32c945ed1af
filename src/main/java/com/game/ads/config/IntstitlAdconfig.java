/*
 * Sets up interstitial ads. It gives IntstitlAdControl its default priority from AdConfig, a
 * BaseIntstitlCreator, and a global listener. The listener reports request, impression and click
 * events through AdUtils.sendAdEvent and forwards closes to Unity. init(Activity) clears the
 * control and then preloads the single placement key Interstitial_fs_close.
 */
package com.game.ads.config;

import android.app.Activity;
import android.content.Context;

import com.ads.common.AdLog;
import com.ads.intstitls.IntstitlAdControl;
import com.ads.intstitls.IntstitlAdData;
import com.ads.intstitls.IntstitlLoadAdListener;
import com.game.AdConfig;
import com.game.ads.AdUtils;
import com.game.ads.BaseIntstitlCreator;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IntstitlAdconfig {

    public static String Interstitial_fs_close = "Interstitial_fs_close";

    /**
     * Filled once in the static block with Interstitial_fs_close.
     */
    public static List<String> placementKeyList = new ArrayList<>();


    public static HashMap<String, String> IRONSOURCE_UNIT_IDS = new HashMap<>();

    static {
        placementKeyList.add(Interstitial_fs_close);
    }

    public static void init(Context context) {
        IntstitlAdControl.init(context, AdConfig.INTERSTITIAL_PLATFORM_PRIORITY);
        IntstitlAdControl.setInterstitialDataCreator(new BaseIntstitlCreator());
        // Load success and failure are only logged. Only request, impression and click become
        // analytics events.
        IntstitlAdControl.setGlobalAdViewListener(new IntstitlLoadAdListener() {
            @Override
            public void onAdLoadStart(IntstitlAdData adData) {
                AdLog.v("InterstitialData-  全局请求", "onAdLoadStart 平台：" + adData.getName() + " UnitId: " + adData.getUnitId());
                AdUtils.sendAdEvent(adData.getName(), "interstitial", adData.getUnitId(), adData.getPlacementKey(), "request");
            }

            @Override
            public void onAdLoaded(IntstitlAdData adData) {
                AdLog.v("InterstitialData-  全局请求成功", "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(IntstitlAdData adData) {
                AdLog.v("InterstitialData-  全局请求失败", "onAdFailedToLoad");
            }

            @Override
            public void onAdOpen(IntstitlAdData adData) {
                AdLog.v("InterstitialData-  全局展示", "onAdOpen");
                AdUtils.sendAdEvent(adData.getName(), "interstitial", adData.getUnitId(), adData.getPlacementKey(), "impression");
            }

            @Override
            public void onAdClick(IntstitlAdData adData) {
                AdLog.v("InterstitialData-  全局点击", "onAdClick");
                AdUtils.sendAdEvent(adData.getName(), "interstitial", adData.getUnitId(), adData.getPlacementKey(), "click");
            }

            @Override
            public void onAdClosed(IntstitlAdData adData) {
                AdLog.v("InterstitialData-  全局点击", "onAdClosed");
                // A close is reported only to Unity, not through sendAdEvent.
                sendClose(adData.getName());
            }
        });
    }

    private static void sendClose(String name) {
        // Calls the method onInterstitialAdClose on the Unity object named "[Channel]", with the
        // platform name as the message. Unity needs an object with that exact name to receive it.
        UnityPlayer.UnitySendMessage("[Channel]", "onInterstitialAdClose", name);
    }

    /**
     * An Activity is also a Context, but this overload is more specific, so init(activity) lands
     * here; the setup in init(Context) is reached by passing the activity as a Context.
     */
    public static void init(Activity activity) {

        // Clear comes first, so the preload that follows is not wiped by it.
        IntstitlAdControl.clearAll();
        IntstitlAdControl.preLoadIntersititialAd(Interstitial_fs_close);
    }

}
