/*
 * Keeps one IntstitlAdDataMulti per placement key in a static map, creating it on first lookup
 * with the context from init, and runs a repeating timer that calls checkTimeOutAd on every pooled
 * ad. The timer starts with the first getAd and stops on recycle, after which the next getAd
 * starts it again.
 */
package com.ads.intstitls;

import android.content.Context;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class IntstitlAdPool {

    private static Context mContext;

    private static IntstitlAdPool mInterstitialAdPool = new IntstitlAdPool();

    /**
     * Entries leave this map only through recycle, not through removeAd.
     */
    private static Map<String, IntstitlAdData> mInterstitialAdDataMap = new HashMap<>();

    private IntstitlAdPool() {
    }

    public static void init(Context context) {
        mContext = context;

    }

    Handler mCacheHandler = null;
    Runnable mCacheRunnable = null;

    public static IntstitlAdPool getInstance() {

        return mInterstitialAdPool;
    }

    public void setContext(Context context) {
        mContext = null;
        mContext = context;
    }


    public IntstitlAdData getAd(String placementKey) {

        IntstitlAdData adData;
        if (mInterstitialAdDataMap.containsKey(placementKey)) {
            adData = mInterstitialAdDataMap.get(placementKey);

        } else {

            // Uses whatever context init stored; with none, the ad's loadAd returns before
            // building any children.
            adData = new IntstitlAdDataMulti(mContext, placementKey);
            mInterstitialAdDataMap.put(placementKey, adData);
        }
        initCacheCheck();
        return adData;
    }

    private void initCacheCheck() {
        // Every 10000 * 60 * 2 = 1,200,000 ms, i.e. 20 minutes, each pooled ad gets
        // checkTimeOutAd, and the task reposts itself until recycle clears the handler.
        if (mCacheHandler == null) {
            mCacheHandler = new Handler();
            mCacheRunnable = new Runnable() {
                @Override
                public void run() {
                    reloadAd();
                    if (mCacheHandler != null) {
                        mCacheHandler.postDelayed(mCacheRunnable, 10000 * 60 * 2);
                    }
                }
            };
            mCacheHandler.postDelayed(mCacheRunnable, 10000 * 60 * 2);
        }

    }

    private void reloadAd() {
        Set<String> psets = mInterstitialAdDataMap.keySet();
        for (String s : psets) {
            IntstitlAdData adData = mInterstitialAdDataMap.get(s);
            adData.checkTimeOutAd();
        }
    }

    public void recycle() {
        Set<String> psets = mInterstitialAdDataMap.keySet();
        for (String s : psets) {
            IntstitlAdData adData = mInterstitialAdDataMap.get(s);
            if (adData != null) {
                adData.clear();
            }
        }
        mInterstitialAdDataMap.clear();

        if (mCacheRunnable != null) {
            mCacheHandler.removeCallbacks(mCacheRunnable);
        }
        mCacheHandler = null;
        mCacheRunnable = null;

    }

    public void removeAd(String placementKey) {
        IntstitlAdData adData = mInterstitialAdDataMap.get(placementKey);
        // Only drops the listener; the ad stays in the map and later getAd calls return it.
        if (adData != null) {
            adData.clear();
        }
    }
}
