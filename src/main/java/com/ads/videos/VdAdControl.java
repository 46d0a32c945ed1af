/*
 * Holds the static configuration that MultiVdAdData reads when it is constructed: the global
 * platform order, the swap flag, per-placement orders and the instance creator. Because of this,
 * configuration must be set before the ads for a placement are built. Static helpers and each
 * instance obtain a placement's VdAdData from VdAdPool.getInstance() and do nothing when it is
 * null. An instance wraps one pooled ad and forwards load, play and lifecycle calls to it.
 * setLoadListener installs a wrapper that passes each callback type on once, while
 * loadVideoAd(listener) installs the listener directly and uses the ad's state flags to decide
 * whether to load or report loaded at once.
 */
package com.ads.videos;

import android.app.Activity;

import com.ads.common.AdLog;
import com.ads.common.PlacementPriority;

import java.util.Map;

@SuppressWarnings("ALL")
public class VdAdControl {

    /**
     * When false, the constructor skips the pool, so mVideoAd stays null and every instance method
     * returns early or false.
     */
    public static boolean IS_INIT = true;

    private VdAdPool mAdPool;
    private VdAdData mVideoAd;
    private VdAdLoadListener mListener;
    public static VdAdLoadListener globalListener; //全局监听
    /**
     * Cloned by each MultiVdAdData when it is constructed, so later changes do not reach instances
     * that already exist.
     */
    public static int[] sAdPlatformPriority;//控制广告平台加载顺序。
    public static boolean sIsSwapFirstTwo = false;
    /**
     * An entry for a placement key overrides the global order and swap flag, and its array is used
     * by reference.
     */
    public static Map<String, PlacementPriority> sPlacementPlatformPriority;//控制placementKey加载顺序
    private VdListenerCallStatus listenerCallStatus;

    public static void setGlobalListener(VdAdLoadListener listener) {
        globalListener = listener;
    }

    public static void init(Activity activity, int[] adPlatformPriority) {
        VdAdPool.init(activity);
        setAdPlatformPriority(adPlatformPriority);
    }

    /**
     * A null argument is ignored. The array is stored without copying and logged together with the
     * current swap flag.
     */
    public static void setAdPlatformPriority(int[] adPlatformPriority) {
        if (adPlatformPriority == null) {
            return;
        }
        sAdPlatformPriority = adPlatformPriority;
        AdLog.printGlobalAdPriority("video", sAdPlatformPriority, sIsSwapFirstTwo);
    }

    public static void setPlacementPlatformPriority(Map<String, PlacementPriority> map) {
        if (map == null) {
            return;
        }
        // Replaces the whole previous map; a null map keeps the old one.
        sPlacementPlatformPriority = map;
        AdLog.printPlacementAdPriority("video", sPlacementPlatformPriority);
    }

    //设置广告实例创建器
    public static void setVdAdDataCreator(VdAdDataCreator videoCreator) {
        MultiVdAdData.vdAdDataCreator = videoCreator;
    }

    //预加载广告
    public static void preLoadAd(String placementKey) {
        // Starts loading the pooled ad for this key without attaching any listener here.
        VdAdPool adPool = VdAdPool.getInstance();
        if (adPool != null) {
            VdAdData ad = adPool.getVideoAd(placementKey);
            ad.loadVideoAd();
        }
    }

    //是否可播放
    public static boolean canPlay(String placementKey) {
        VdAdPool adPool = VdAdPool.getInstance();
        if (adPool != null) {
            VdAdData ad = adPool.getVideoAd(placementKey);
            if (ad != null) {
                return ad.canPlay();
            }
        }
        return false;
    }

    //播放广告
    public static void playVideoAd(String placementKey, VdAdLoadListener globalListener) {
        VdAdPool adPool = VdAdPool.getInstance();
        if (adPool != null) {
            VdAdData ad = adPool.getVideoAd(placementKey);
            if (ad != null && ad.canPlay()) {
                ad.setMListener(globalListener);
                ad.playVideoAd();
                return;
            }
        }
    }

    public VdAdControl(String placementKey) {
        if (!IS_INIT) {
            return;
        }
        // The ad is fetched only once, so later changes to the pool do not affect this instance.
        mAdPool = VdAdPool.getInstance();
        if (mAdPool != null) {
            mVideoAd = mAdPool.getVideoAd(placementKey);
        }
    }

    public VdAdData getVideoAd() {
        return mVideoAd;
    }

    public void loadVideoAd() {
        if (mVideoAd == null) {
            return;
        }
        mVideoAd.loadVideoAd();
    }

    public void setLoadListener(final VdAdLoadListener listener) {
        if (mVideoAd == null) {
            return;
        }
        if (mListener != null) {
            mListener = null;
        }
        if (listenerCallStatus != null) {
            listenerCallStatus = null;
        }
        // A fresh status object on every call resets the once-only flags. For example, if an ad
        // loads twice, onVideoAdLoaded reaches the listener only the first time unless
        // setLoadListener is called again in between.
        listenerCallStatus = new VdListenerCallStatus();
        mListener = listener;
        //包装监听,每个回调只通知一次
        mVideoAd.setMListener(new VdAdLoadListener() {
            @Override
            public void onVideoAdLoadStart(VdAdData adData) {
                if (listenerCallStatus != null && mListener != null && !listenerCallStatus.calledAdLoadStart) {
                    listenerCallStatus.calledAdLoadStart = true;
                    mListener.onVideoAdLoadStart(adData);
                }
            }

            @Override
            public void onVideoAdLoaded(VdAdData adData) {
                if (listenerCallStatus != null && mListener != null && !listenerCallStatus.calledAdLoaded) {
                    listenerCallStatus.calledAdLoaded = true;
                    mListener.onVideoAdLoaded(adData);
                }
            }

            @Override
            public void onVideoAdFaiToLoaded(VdAdData adData, int errCode, String msg) {
                if (listenerCallStatus != null && mListener != null && !listenerCallStatus.calledAdFaiToLoaded) {
                    listenerCallStatus.calledAdFaiToLoaded = true;
                    mListener.onVideoAdFaiToLoaded(adData, errCode, msg);
                }
            }

            @Override
            public void onVideoAdOpen(VdAdData adData) {
                if (listenerCallStatus != null && mListener != null && !listenerCallStatus.calledAdOpen) {
                    listenerCallStatus.calledAdOpen = true;
                    mListener.onVideoAdOpen(adData);
                }
            }

            @Override
            public void onVideoAdRewarded(VdAdData adData) {
                if (listenerCallStatus != null && mListener != null && !listenerCallStatus.calledAdRewarded) {
                    listenerCallStatus.calledAdRewarded = true;
                    mListener.onVideoAdRewarded(adData);
                }
            }

            @Override
            public void onVideoAdClick(VdAdData adData) {
                if (listenerCallStatus != null && mListener != null && !listenerCallStatus.calledAdClick) {
                    listenerCallStatus.calledAdClick = true;
                    mListener.onVideoAdClick(adData);
                }
            }

            @Override
            public void onVideoAdClosed(VdAdData adData) {
                if (listenerCallStatus != null && mListener != null && !listenerCallStatus.calledAdClosed) {
                    listenerCallStatus.calledAdClosed = true;
                    mListener.onVideoAdClosed(adData);
                }
            }
        });
    }

    //设置监听并按广告状态读取,已有可播放广告时直接回调已加载
    public void loadVideoAd(VdAdLoadListener listener) {
        // Replaced even with null. In that case the ad keeps whatever listener it already had.
        mListener = listener;
        if (mVideoAd != null) {
            //为当前关注的广告设置监听
            if(mListener != null){
                mVideoAd.setMListener(mListener);
            }

            //查看广告状态
            if (!mVideoAd.mIsStartLoadAd) { //没有读取过直接读取
                mVideoAd.loadVideoAd();
            } else if (mVideoAd.mAdLoadFinish && !mVideoAd.mHasAd) { //已读取完成但当前无广告
                mVideoAd.loadVideoAd();
            } else if (mVideoAd.mHasAd && mVideoAd.mAdOpended) { //已读取完成当前有广告但广告被播放过
                mVideoAd.loadVideoAd();
            } else if (mVideoAd.mHasAd && !mVideoAd.mAdOpended && mListener != null) { //已读取完成当前有广告但展示未开始
                mListener.onVideoAdLoaded(mVideoAd);
            }
        }
    }

    public void playVideoAd() {
        // canPlay also confirms that mVideoAd is not null.
        if (canPlay()) {
            mVideoAd.playVideoAd();
        }
    }

    public boolean canPlay() {
        if (mVideoAd != null) {
            return mVideoAd.canPlay();
        }
        return false;
    }

    /**
     * Lifecycle calls are forwarded only when an ad was obtained from the pool.
     */
    public void onResume() {
        if (mVideoAd != null) {
            mVideoAd.onResume();
        }
    }

    public void onPause() {
        if (mVideoAd != null) {
            mVideoAd.onPause();
        }
    }


    public void onDestroy() {
        if (mVideoAd != null) {
            mVideoAd.onDestroy();
        }
    }

    public void recycle() {
        if (mVideoAd != null) {
            mVideoAd.recycle();
        }
    }

    public static void setGlobalPlatformPriority(int[] adPlatformOrder, boolean IsSwapFirstTwo) {
        if (adPlatformOrder == null) {
            return;
        }
        // The flag is stored before setAdPlatformPriority so the log shows the new value. A null
        // order also leaves the flag unchanged.
        sIsSwapFirstTwo = IsSwapFirstTwo;
        setAdPlatformPriority(adPlatformOrder);
    }
}
