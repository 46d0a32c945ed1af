/*
 * Connects views to pooled ads and passes ad events on to listeners. Static setters hold app-wide
 * settings: platform priorities, the view data creator, a global view listener and an event
 * listener. The static preload and cache helpers use view id 0 of the NativeAdPool singleton. Each
 * instance maps View to NativeAdViewData. bind(placementKey, isNativeAd) hands out the instance's
 * single NativeAdOptions, and bind(view, option) fetches the pooled ad, copies the options onto it
 * and starts or joins its load. onResume, unbind and recycle act on that map.
 */
package com.ads.natives;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.ads.common.AdLog;
import com.ads.common.PlacementPriority;

import java.util.HashMap;
import java.util.Map;

public class NativeAdDataControl {

    public static boolean TEST_ADMOB;
    /**
     * NativeAdData.onNativeAdClick sets this to false on every click.
     */
    public static boolean NEED_2_SHOW_FULLSCREEN_AD = true;
    public static int[] sNativeAdPlatformPriority;
    public static boolean sNativeAdPlatformSwap;
    public static Map<String, PlacementPriority> sPlacementPlatformPriority;
    public static NativeAdDataCreator S_AD_DATA_CREATOR;
    public static int[] sBannerAdPlatformPriority;
    public static boolean sBannerAdPlatformSwap;
    public static Map<String, PlacementPriority> sBannerPlacementPlatformPriority;
    public static Map<String, String> sAdmobNativeAdvancedIDs;
    public static Map<String, String> sFacebookIDs;
    /**
     * This listener hears events from every controller, alongside each instance's own listener.
     */
    private static NativeLoadAdViewListener sGlobalAdViewListener;
    private final Map<View, NativeAdViewData> mAdViewDatas = new HashMap<View, NativeAdViewData>();
    /**
     * bind(String, boolean) returns this shared object. The initializer links it to this
     * controller and recycle unlinks it.
     */
    private final NativeAdOptions mAdOptions = new NativeAdOptions();
    private NativeLoadAdViewListener mLoadAdViewListener;
    private NativeAdPool mAdPool = NativeAdPool.getInstance();
    private static EventListener sEventListener;

    {
        mAdOptions.mControlor = this;
    }

    /**
     * Sets separate native and banner priorities without swapping. A null array leaves the earlier
     * priority for that kind unchanged.
     */
    public static void init(Context context, int[] nativeAdPlatforms, int[] bannerAdPlatforms) {
        setNativeAdPlatformPriority(nativeAdPlatforms, false);
        setBannerAdPlatformPriority(bannerAdPlatforms, false);
        NativeAdPool.init(context);
    }

    /**
     * Uses the same array for native and banner priorities, with one swap flag for both.
     */
    public static void init(Context context, int[] nativeAdPlatforms, boolean isSwap) {
        setNativeAdPlatformPriority(nativeAdPlatforms, isSwap);
        setBannerAdPlatformPriority(nativeAdPlatforms, isSwap);
        NativeAdPool.init(context);
    }


    public static void setNativeAdPlatformPriority(int[] nativeAdPlatforms, boolean isSwap) {
        if (nativeAdPlatforms == null) {
            return;
        }
        sNativeAdPlatformPriority = nativeAdPlatforms;
        sNativeAdPlatformSwap = isSwap;
        AdLog.printGlobalAdPriority("native", nativeAdPlatforms, isSwap);
    }

    public static void setPlacementPlatformPriority(Map<String, PlacementPriority> adPlatformPlacers) {
        sPlacementPlatformPriority = adPlatformPlacers;
        AdLog.printPlacementAdPriority("native", adPlatformPlacers);
    }

    public static void setBannerAdPlatformPriority(int[] bannerAdPlatforms, boolean platformSwap) {
        if (bannerAdPlatforms == null) {
            return;
        }
        sBannerAdPlatformPriority = bannerAdPlatforms;
        sBannerAdPlatformSwap = platformSwap;
        AdLog.printGlobalAdPriority("banner", bannerAdPlatforms, platformSwap);
    }

    public static void setBannerAdPlacementPlatformPriority(Map<String, PlacementPriority> adPlatformPlacers) {
        sBannerPlacementPlatformPriority = adPlatformPlacers;
        AdLog.printPlacementAdPriority("banner", adPlatformPlacers);
    }

    public static void setAdDataCreator(NativeAdDataCreator creator) {
        S_AD_DATA_CREATOR = creator;
    }

    public static void setGlobalAdViewListener(NativeLoadAdViewListener listener) {
        sGlobalAdViewListener = listener;
    }

    public static void preloadWithOptions(String placementKey, NativeAdOptions options) {
        preload(placementKey, options, null);
    }

    /**
     * Warms the pool entry for view id 0. An ad that has not finished loading, even one already
     * loading, gets loadNative(l), which restarts its cycle with l as the listener. A finished ad
     * is reported to l at once: as finished if it has an ad, or with ERROR_CUSTOM_PRELOAD_ERROR if
     * its load failed.
     */
    public static void preload(String placementKey, NativeAdOptions options, NativeLoadAdListener l) {
        NativeAdPool pool = NativeAdPool.getInstance();
        if (pool != null) {
            NativeAdData adData = pool.getAd(placementKey, 0, options);
            if (!adData.isLoaded()) {
                adData.loadNative(l);
            } else if (l != null) {
                if (adData.hasAd()) {
                    l.onAdLoadFinish(adData);
                } else {
                    l.onAdError(adData, NativeAdData.ERROR_CUSTOM_PRELOAD_ERROR, "PRELOAD ERROR");
                }
            }
        }

    }

    public static void onLowMemory() {
        NativeAdPool pool = NativeAdPool.getInstance();
        if (pool != null) {
            pool.onLowMemory();
        }
    }

    public static void onTrimMemory(int level) {
        NativeAdPool pool = NativeAdPool.getInstance();
        if (pool != null) {
            pool.onTrimMemory(level);
        }
    }

    public static void removeCache(String placementKey) {
        removeCache(placementKey, 0);
    }

    /**
     * The cached ad is dropped only once it has been shown; an unshown ad stays in the pool.
     */
    public static void removeCache(String placementKey, int remoteViewId) {
        NativeAdPool pool = NativeAdPool.getInstance();
        if (pool != null) {
            NativeAdData ad = pool.findAd(placementKey, remoteViewId);
            if (ad != null && ad.isImpression()) {
                pool.remove(placementKey, remoteViewId);
            }
        }
    }

    /**
     * Checks only the view id 0 entry, which is the one preload fills, and is true only after a
     * successful load.
     */
    public static boolean isPreLoadedFinish(String placementKey) {
        NativeAdPool pool = NativeAdPool.getInstance();
        if (pool != null) {
            NativeAdData ad = pool.findAd(placementKey, 0);
            return ad != null && ad.isLoaded() && ad.hasAd();
        }

        return false;
    }

    public static void setEventListener(EventListener l) {
        sEventListener = l;
    }

    /**
     * This and both onEvent methods do nothing until setEventListener has been called.
     */
    public static void onEventValue(Context context, String event, Map<String, String> map, int duration) {
        if (sEventListener != null) {
            sEventListener.onEventValue(context, event, map, duration);
        }
    }

    public static void onEvent(Context context, String eventId) {
        if (sEventListener != null) {
            sEventListener.onEvent(context, eventId);
        }
    }

    public static void onEvent(Context context, String eventId, String label) {
        if (sEventListener != null) {
            sEventListener.onEvent(context, eventId, label);
        }
    }

    private NativeAdPool getAdPool() {
        if (mAdPool == null) {
            mAdPool = NativeAdPool.getInstance();
        }
        return mAdPool;
    }

    public void setLoadAdViewListener(NativeLoadAdViewListener loadAdViewListener) {
        mLoadAdViewListener = loadAdViewListener;
    }

    /**
     * @param placementKey 槽位 key
     * @param isNativeAd   是否为 native 广告
     */
    public NativeAdOptions bind(String placementKey, boolean isNativeAd) {
        // Calls from any thread but the main one throw IllegalAccessError. Every call resets and
        // returns the same options object, so anything set after an earlier call is lost.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalAccessError("only use in UI thread!");
        }
        mAdOptions.reset();
        mAdOptions.setAdId(placementKey);
        mAdOptions.setNativeAd(isNativeAd);
        return mAdOptions;
    }

    /**
     * S_AD_DATA_CREATOR must be set before any bind that needs new view data. The view data
     * doubles as the ad's load listener. After binding, the view is registered with the impression
     * checker.
     */
    public void bind(View view, NativeAdOptions option) {
        String placementId = option.getAdId();
        int viewId = option.getViewId();
        long expireTime = option.getExpireTime();
        boolean bindImmediately = option.isBindImmediately();
        boolean showOnlyOnce = option.isImpressionOnceOnly();
        boolean clickThenReload = option.isClickedThenReload();
        boolean isShowNameAndAdFlag = option.isShowNameAndAdFlag();
        boolean waitPicturesDownload = option.isWaitPicturesDownload();
        int adChoicesPlacement = option.getAdChoicesPlacement();
        boolean useMediaView = option.isUseMediaView();
        boolean isNativeAd = option.isNativeAd();
        Activity activity = option.getActivity();

        NativeAdViewData viewData = mAdViewDatas.get(view);
        // View data is reused only for the same placement key and view id. Otherwise the old one
        // is detached from its ad and recycled before a new one is created.
        if (viewData == null || (!TextUtils.equals(viewData.getAdId(), placementId) || viewData.getViewId() != viewId)) {
            if (viewData != null) {
                recycleViewData(viewData);
            }
            viewData = S_AD_DATA_CREATOR.createViewData(this, view, option.isNativeAd());
        }

        viewData.apply(option);
        //unbind 前一个 NativeAdViewData.adData
        viewData.adData = null;

        // The pool is keyed by placement and view id, so views with the same pair share one
        // NativeAdData, and the latest bind becomes its listener.
        NativeAdData adData = getAdPool().getAd(placementId, viewId, option);

        adData.setExpireTime(expireTime);
        adData.setImpressionOnceOnly(showOnlyOnce);
        adData.setClickedThenReload(clickThenReload);
        adData.setIsShowNameAndAdFlag(isShowNameAndAdFlag);
        adData.setWaitPicturesDownload(waitPicturesDownload);
        adData.setAdChoicesPlacement(adChoicesPlacement);
        adData.setUseMediaView(useMediaView);
        adData.setNative(isNativeAd);
        adData.setActivity(activity);

        //NativeAdViewData 中保存下 adData
        viewData.adData = adData;
        // A new load starts only when the ad is neither loading nor holding an ad: it was never
        // loaded, or it failed, since a failure clears the loading flag. Otherwise the view data
        // only becomes the listener.
        if (!adData.isStartLoading() && !adData.hasAd()) {
            adData.loadNative((viewData));
        } else {
            adData.setLoadAdListener(viewData);
        }

        if (bindImmediately) {
            adData.bindView(viewData);
        }
        mAdViewDatas.put(view, viewData);

        NativeAdViewImpressionChecker.getInstance().addAdViewData(viewData);
    }

    public void unbind(View view) {
        NativeAdViewData viewData = mAdViewDatas.remove(view);
        recycleViewData(viewData);
    }

    public boolean isBinded(View view) {
        return mAdViewDatas.containsKey(view);
    }

    /**
     * The listener is detached only if it is still this view data, because a later bind to the
     * same pooled ad may have taken over.
     */
    private void recycleViewData(NativeAdViewData viewData) {
        if (viewData != null) {
            NativeAdData adData = getAdPool().findAd(viewData.getAdId(), viewData.getViewId());
            if (adData != null && adData.getLoadAdListener() == viewData) {
                adData.setLoadAdListener(null);
            }

            NativeAdViewImpressionChecker.getInstance().removeAdViewData(viewData);

            viewData.recycle();

            //若 ad 加载失败，则从 ad pool 里面 remove 掉
            getAdPool().removeIfError(viewData.getAdId(), viewData.getViewId());
        }
    }

    /**
     * 重新加载已加载过的广告
     */
    public void onResume() {
        // Expired pool entries are checked first. Each bound view is then rebound with its view
        // data as the options, so its placement and view id match and the same view data is
        // reused. The put inside bind therefore only replaces an existing key while the loop runs.
        getAdPool().checkExpire();
        for (Map.Entry<View, NativeAdViewData> entry : mAdViewDatas.entrySet()) {
            NativeAdViewData viewData = entry.getValue();
            bind(viewData.view, viewData);
        }
    }

    /**
     * Only the first view whose ad has this key is unbound and removed from the pool. Returning
     * right after the unbind stops the loop from going on over the map it has just changed.
     */
    public boolean remove(String adId) {
        for (Map.Entry<View, NativeAdViewData> entry : mAdViewDatas.entrySet()) {
            NativeAdViewData viewData = entry.getValue();

            if (viewData.adData != null && TextUtils.equals(viewData.adData.getAdId(), adId)) {
                unbind(viewData.view);
                getAdPool().remove(adId, viewData.getViewId());
                return true;
            }
        }

        return false;
    }

    /**
     * Recycles every view data, clears the map and detaches the shared options. The pool is
     * checked for expiry only if this controller ever fetched it.
     */
    public void recycle() {
        for (Map.Entry<View, NativeAdViewData> entry : mAdViewDatas.entrySet()) {
            recycleViewData(entry.getValue());
        }
        mAdViewDatas.clear();

        mLoadAdViewListener = null;

        mAdOptions.mControlor = null;

        if (mAdPool != null) {
            getAdPool().checkExpire();
        }
    }


    public void onAdLoadStart(View view, NativeAdData adData) {
        if (mLoadAdViewListener != null) {
            mLoadAdViewListener.onAdLoadStart(view, adData);
        }
        // The global listener is not told about load starts from NativeAdMultiData.
        if (sGlobalAdViewListener != null && !(adData instanceof NativeAdMultiData)) {
            sGlobalAdViewListener.onAdLoadStart(view, adData);
        }
    }


    public void onAdLoadFinish(View view, NativeAdData adData) {
        if (mLoadAdViewListener != null) {
            mLoadAdViewListener.onAdLoadFinish(view, adData);
        }
        if (sGlobalAdViewListener != null) {
            // The global listener gets the ad from getCurrentAd() rather than the
            // NativeAdMultiData wrapper; the instance listener still gets the wrapper.
            if (adData instanceof NativeAdMultiData) {
                NativeAdMultiData multiData = (NativeAdMultiData) adData;
                adData = multiData.getCurrentAd();
            }
            sGlobalAdViewListener.onAdLoadFinish(view, adData);
        }
    }


    public void onAdError(View view, NativeAdData adData, Object error, String message) {
        if (mLoadAdViewListener != null) {
            mLoadAdViewListener.onAdError(view, adData, error, message);
        }
        if (sGlobalAdViewListener != null) {
            sGlobalAdViewListener.onAdError(view, adData, error, message);
        }
    }


    public void onAdClick(View view, NativeAdData adData) {
        if (mLoadAdViewListener != null) {
            mLoadAdViewListener.onAdClick(view, adData);
        }
        if (sGlobalAdViewListener != null) {
            sGlobalAdViewListener.onAdClick(view, adData);
        }
    }


    public void onAdResourceLoadFinish(View view, NativeAdData adData) {
        if (mLoadAdViewListener != null) {
            mLoadAdViewListener.onAdResourceLoadFinish(view, adData);
        }
        if (sGlobalAdViewListener != null) {
            if (adData instanceof NativeAdMultiData) {
                NativeAdMultiData multiData = (NativeAdMultiData) adData;
                adData = multiData.getCurrentAd();
            }
            sGlobalAdViewListener.onAdResourceLoadFinish(view, adData);
        }
    }


    public void onAdImpression(View view, NativeAdData adData) {
        // Impressions reach only the global listener, not the instance listener.
        if (sGlobalAdViewListener != null) {

            if (adData instanceof NativeAdMultiData) {
                NativeAdMultiData multiData = (NativeAdMultiData) adData;
                adData = multiData.getCurrentAd();
            }
            sGlobalAdViewListener.onAdImpression(view, adData);
        }
    }

    public interface EventListener {
        public void onEventValue(Context context, String event, Map<String, String> map, int duration);

        public void onEvent(Context context, String event);

        public void onEvent(Context context, String functionId, String label);
    }
}
