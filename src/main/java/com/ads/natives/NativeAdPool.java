/*
 * Keeps one ad object per placement key and type for the whole process. init must run before
 * getInstance returns anything other than null. getAd creates a NativeAdMultiData on first request
 * and reapplies the caller's options on every request. The remove, expiry and memory paths recycle
 * each entry they drop, and the expiry and memory paths skip entries that still have a load
 * listener.
 */
package com.ads.natives;

import android.content.ComponentCallbacks2;
import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NativeAdPool {
    private static NativeAdPool S_INSTANCE;

    public static NativeAdPool getInstance() {
        return S_INSTANCE;
    }

    private final HashMap<Long, NativeAdData> mAds = new HashMap<>();
    private final Context mContext;

    private NativeAdPool(Context context) {
        mContext = context;
    }

    public static void init(Context context) {
        S_INSTANCE = new NativeAdPool(context);
    }

    /**
     * The key's hash code fills the upper 32 bits and the type fills the lower bits. For example,
     * hash 1 with type 2 gives 0x100000002.
     */
    private long genKey(String key, int type) {
        long value = key.hashCode();
        value <<= 32;
        return (value | type);
    }

    public NativeAdData getAd(String key, int type, NativeAdOptions options) {
        long realKey = genKey(key, type);

        NativeAdData data = null;
        // options reaches the constructor only on first creation, so the native or banner choice
        // is fixed by the first call for a key.
        if (!mAds.containsKey(realKey)) {
            data = new NativeAdMultiData(mContext, key, options);
            mAds.put(realKey, data);
        } else {
            data = mAds.get(realKey);
        }

        // Applied on every lookup, so the most recent caller's activity and view settings win.
        if (options != null) {
            data.setAdChoicesPlacement(options.getAdChoicesPlacement());
            data.setUseMediaView(options.isUseMediaView());
            data.setActivity(options.getActivity());
        }

        data.onResume();
        return data;
    }

    public NativeAdData findAd(String key, int type) {
        long realKey = genKey(key, type);
        return mAds.get(realKey);
    }

    public void checkExpire() {
        Iterator<Map.Entry<Long, NativeAdData>> iterator = mAds.entrySet().iterator();
        long now = System.currentTimeMillis();
        while(iterator.hasNext()) {
            NativeAdData data = iterator.next().getValue();
            // Entries that still have a load listener are kept even when expired.
            if (data.isExpire(now) && data.getLoadAdListener() == null) {
                data.recycle();
                iterator.remove();
            }
        }
    }

    public void removeAll() {
        Iterator<Map.Entry<Long, NativeAdData>> iterator = mAds.entrySet().iterator();
        while(iterator.hasNext()) {
            NativeAdData data = iterator.next().getValue();
            data.recycle();
            iterator.remove();
        }
    }

    public void removeIfError(String key, int type) {
        long realKey = genKey(key, type);
        NativeAdData data = mAds.get(realKey);
        // Only an entry whose load failed is dropped, so a later getAd builds a fresh one.
        if (data != null && data.isLoadedError()) {
            mAds.remove(realKey);
            data.recycle();
        }
    }

    public void remove(String key, int type) {
        long realKey = genKey(key, type);
        NativeAdData data = mAds.get(realKey);
        if (data != null) {
            mAds.remove(realKey);
            data.recycle();
        }
    }

    public void onLowMemory() {
        Iterator<Map.Entry<Long, NativeAdData>> iterator = mAds.entrySet().iterator();
        while (iterator.hasNext()) {
            NativeAdData data = iterator.next().getValue();
            // Same rule as checkExpire without the age test: an entry is freed only when no
            // listener is attached.
            if (data.getLoadAdListener() == null) {
                data.recycle();
                iterator.remove();
            }
        }
    }

    public void onTrimMemory(int level) {
        // Only the background trim level frees entries; every other level is ignored.
        if (level == ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            onLowMemory();
        }
    }
}
