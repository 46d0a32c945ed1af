/*
 * Static entry point for interstitial ads. It stores the global and per-placement platform
 * priority lists, the creator factory, the hit probability, the global listener and the event sink
 * that the ad objects read. It forwards load, show and query calls to the IntstitlAdDataMulti that
 * IntstitlAdPool keeps for each placement key. init must run before the first pool lookup so
 * pooled ads get a context, and setInterstitialDataCreator must run before the first load builds a
 * platform list. Instances wrap the one pooled ad of a single placement key.
 */
package com.ads.intstitls;

import android.content.Context;
import android.text.TextUtils;

import com.ads.common.AdLog;
import com.ads.common.PlacementPriority;

import java.util.Map;
import java.util.Set;

public class IntstitlAdControl {


    /**
     * Receives analytics events passed on by the static onEvent and onEventValue methods; while it
     * is null those calls do nothing.
     */
    private static EventListener sEventListener;
    /**
     * IntstitlAdDataMulti compares this array by reference, so setting a new array, even one with
     * equal contents, makes each placement recycle and rebuild its platform ads on its next load.
     */
    public static int[] sAdPlatformOrder;//表示当前的广告平台优先级序列，
    public static boolean sIsSwapFirstTwo;//是否交换前两个平台的优先级
    private static IntstitlLoadAdListener sGlobalAdViewListener;
    /**
     * Keyed by placement key; an entry here wins over sAdPlatformOrder and sIsSwapFirstTwo for
     * that key.
     */
    public static Map<String, PlacementPriority> sPlacementPlatformPriority;
    private IntstitlAdPool mInterstitialAdPool;
    private String mPlacementKey = "";


    //插屏命中概率，百分比
    private static double hitProbability = 100;

    public static void setIDP(double idp) {
        hitProbability = idp;
    }

    /**
     * Draws a whole number from 0 to 99 and hits when the probability is greater, so 30 hits on
     * the 30 values 0..29, 100 always hits and 0 never does.
     */
    public static boolean isHitIDP() {
        double rand = Math.floor(Math.random() * 100);
        boolean isHit = hitProbability > rand;
        AdLog.v("IntstitlAdControl","插屏概率：" + hitProbability + " 是否命中概率：" + isHit);
        return isHit;
    }


    //全局插屏展示时间间隔，单位秒
    public static void setGlobalTimeInterval(int second) {
        // Stored in milliseconds for IntstitlAdData.isValidate, e.g. 30 seconds becomes 30000;
        // with 0 no gap between impressions is enforced.
        IntstitlAdData.GLOBAL_TIME_INTERVAL = second * 1000;
    }

    private IntstitlAdData mInterstitialAdData;

    public interface EventListener {
        void onEventValue(Context context, String eventId, Map<String, String> map, int value);

        void onEvent(Context context, String eventId, String label);

        void onEvent(Context context, String eventId);
    }

    /**
     * Looks up, or creates, the pooled ad for the key once here; every instance for the same key
     * shares that one ad object.
     */
    public IntstitlAdControl(String mPlacementKey) {
        mInterstitialAdPool = IntstitlAdPool.getInstance();
        this.mPlacementKey = mPlacementKey;
        mInterstitialAdData = mInterstitialAdPool.getAd(mPlacementKey);
    }

    /**
     * Stores the context in the pool and sets the global order with swapping turned off.
     */
    public static void init(Context context, int[] interstitialGlobalPlatformPriority) {
        IntstitlAdPool.init(context);
        setGlobalPlatformPriority(interstitialGlobalPlatformPriority, false);
    }

    public static void setGlobalPlatformPriority(int[] list, boolean swapFirstTwo) {
        // A null list is ignored, and the earlier order and swap flag stay in place.
        if (list == null) {
            return;
        }
        sAdPlatformOrder = list;
        sIsSwapFirstTwo = swapFirstTwo;

        AdLog.printGlobalAdPriority("interstitial", list, swapFirstTwo);

    }

    public static void setPlacementPlatformPriority(Map<String, PlacementPriority> priorityMap) {

        sPlacementPlatformPriority = priorityMap;
        AdLog.printPlacementAdPriority("interstitial", priorityMap);

    }

    /**
     * IntstitlAdDataMulti calls this creator without a null check when it builds its platform
     * list, so it has to be set before the first load.
     */
    public static void setInterstitialDataCreator(IntstitlDataCreator creator) {
        IntstitlAdDataMulti.S_AD_INTERSTITIAL_DATA_CREATOR = creator;
    }

    /**
     * 预加载一个广告
     *
     * @param placementKey
     */
    public static IntstitlAdData preLoadIntersititialAd(String placementKey) {
        IntstitlAdPool adPool = IntstitlAdPool.getInstance();
        IntstitlAdData ad = adPool.getAd(placementKey);
        ad.loadAd();
        return ad;
    }

    /**
     * 预加载一组广告
     *
     * @param placementKeyAndLocation key="placement_key",value 未使用
     */
    public static void preLoadIntersititialAd(Map<String, String> placementKeyAndLocation) {
        // Only the keys are used; empty keys are skipped and each other key's pooled ad starts a
        // load.
        Set<String> set = placementKeyAndLocation.keySet();
        for (String placementKey : set) {
            if (!TextUtils.isEmpty(placementKey)) {
                IntstitlAdPool adPool = IntstitlAdPool.getInstance();
                IntstitlAdData ad = adPool.getAd(placementKey);
                ad.loadAd();
            }
        }
    }

    /**
     * 预加载一组广告
     *
     * @param placementKeys 填入广告位的key
     */
    public static void preLoadIntersititialAd(String[] placementKeys) {
        for (String placementKey : placementKeys) {
            if (!TextUtils.isEmpty(placementKey)) {
                IntstitlAdPool adPool = IntstitlAdPool.getInstance();
                IntstitlAdData ad = adPool.getAd(placementKey);
                ad.loadAd();
            }
        }
    }

    /**
     * Same as show: the pooled ad picks the first platform child in priority order that passes its
     * limits and can show.
     */
    public static boolean showIntersititialAd(String placementKey) {
        IntstitlAdPool adPool = IntstitlAdPool.getInstance();
        IntstitlAdData ad = adPool.getAd(placementKey);
        return ad.showAd();
    }


    public static boolean canShow(String placementKey) {
        IntstitlAdPool adPool = IntstitlAdPool.getInstance();
        IntstitlAdData ad = adPool.getAd(placementKey);
        return ad.canShow();
    }


    public static boolean show(String placementKey) {
        IntstitlAdPool adPool = IntstitlAdPool.getInstance();
        IntstitlAdData ad = adPool.getAd(placementKey);
        return ad.showAd();
    }


    public void setLoadIntertitialAdListener(IntstitlLoadAdListener listener) {
        if (mInterstitialAdData != null) {
            mInterstitialAdData.setListener(listener);
        }
    }


    /**
     * Skips the request while an ad is ready, so a showable ad is not replaced by a new load.
     */
    public void loadAd() {
        if (mInterstitialAdData != null) {
            if (mInterstitialAdData.canShow()) {
                return;
            }
            mInterstitialAdData.loadAd();
        }
    }

    public boolean showAd() {
        return mInterstitialAdData.showAd();

    }


    public boolean canShow() {

        return mInterstitialAdData != null && mInterstitialAdData.canShow();


    }


    public void recycle() {
        mInterstitialAdData.recycle();


    }

    /**
     * 清理
     */
    public void clear() {
        // Drops the listener, detaches this wrapper and asks the pool to clear the ad; the pool
        // keeps the entry, so later lookups of the key return the same ad object.
        mInterstitialAdData.clear();
        mInterstitialAdData = null;
        mInterstitialAdPool.removeAd(mPlacementKey);
    }

    public static void clearAll() {
        // Clears every pooled ad's listener, empties the pool and stops its periodic reload timer.
        IntstitlAdPool.getInstance().recycle();
    }


    /**
     * Receives events from every platform child; the multi wrapper's own events are not sent to
     * it.
     */
    public static void setGlobalAdViewListener(IntstitlLoadAdListener listener) {
        sGlobalAdViewListener = listener;
    }

    public static IntstitlLoadAdListener getGlobalAdViewListener() {
        return sGlobalAdViewListener;
    }


    public static void setEventListener(EventListener mEventListener) {
        sEventListener = mEventListener;
    }

    public static void onEventValue(Context context, String id, Map<String, String> m, int value) {
        if (sEventListener != null) {
            sEventListener.onEventValue(context, id, m, value);
        }
    }

    public static void onEvent(Context context, String id) {
        if (sEventListener != null) {
            sEventListener.onEvent(context, id);
        }

    }

    public static void onEvent(Context context, String id, String value) {
        if (sEventListener != null) {
            sEventListener.onEvent(context, id, value);
        }
    }


}
