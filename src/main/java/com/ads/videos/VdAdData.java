/*
 * Holds the load and playback state for one rewarded-video placement and turns a subclass's ad
 * events into listener callbacks. A subclass supplies the unit id, name, playability check and
 * play action. Callers start a load with loadVideoAd, and the subclass then calls the videoAd...
 * methods as its network reports events. Those methods update the flags mIsStartLoadAd,
 * mAdLoadFinish, mHasAd and mAdOpended, and pass the event to the last listener in the list.
 * Several also pass it to VdAdControl.globalListener when the name is not "multi". A posted
 * runnable fails the load if it hasn't finished within getLoadAdTimeOut milliseconds.
 */
package com.ads.videos;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ads.common.AdLimit;
import com.ads.common.AdLog;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class VdAdData {

    /**
     * Shared by all instances; a no-argument Handler binds to the looper of the thread that first
     * loads this class, so posted work runs on that thread.
     */
    public static final Handler HANDLER_POST = new Handler();

    public String mUnitId;

    public String mCurUnitId;

    public String mPlacementKey;
    private String TAG = "VideoData";

    public boolean mIsStartLoadAd;
    public boolean mAdLoadFinish = false;
    public boolean mHasAd;
    public boolean mAdOpended;
    public Activity mContext;

    private List<VdAdLoadListener> mListenerList = new LinkedList<>();
    private VdAdLoadListener mListener;
    private boolean mCloseThenLoad = true;
    boolean isClickedAd = false;

    /**
     * Wall-clock time of the last failure, or 0 if none; VideoManager waits 10 s after it before
     * retrying this ad.
     */
    long mLastFailTime = 0;

    private String networkSdk;

    private static final Handler HANDLER = new Handler();
    /**
     * Passed to videoAdFaiToLoaded when the timeout runnable fires, rather than when the network
     * reports a failure.
     */
    private static final int ERROR_CODE_CUSTOM_TIME_OUT = -3333;

    private Runnable mLoadAdTimeOutCheckRunnable;
    public AdLimit mAdLimit;

    public final static String AD_MULTI_NAME = "multi";


    /**
     * The abstract getUnitId and getName, and getLoadAdTimeOut, run here before the subclass's own
     * fields are initialised, so overrides must not read them. mAdLimit stays null until
     * loadAdLimit runs.
     */
    public VdAdData(Activity context, String placementKey) {
        mContext = context;
        mPlacementKey = placementKey;
        mUnitId = getUnitId();
        mCurUnitId = mUnitId;
        initLoadAdTimeOutChecker();
        networkSdk = getName();
    }

    /**
     * Must run before isValidate or videoAdRewarded, which read mAdLimit without a null check.
     */
    void loadAdLimit() {
        mAdLimit = AdLimit.getAdTimesLimit(mContext, getName(), "video");
    }

    /*
    加载视频广告
    使用场景：开发者想要在合适的时机展示视频广告
     */
    public void loadVideoAd() {
        // All four flags are reset so that stale results from an earlier load are not read as this
        // one's; the outcome arrives later through videoAdLoaded or videoAdFaiToLoaded.
        mIsStartLoadAd = true;
        mHasAd = false;
        mAdLoadFinish = false;
        mAdOpended = false;
        // Each call restarts the timeout; an earlier load's pending copy is removed first.
        if (getLoadAdTimeOut() > 0 && mLoadAdTimeOutCheckRunnable != null) {
            //开始读取时,开始倒计时
            cancelLoadAdTimeOutChecker();
            HANDLER.postDelayed(mLoadAdTimeOutCheckRunnable, getLoadAdTimeOut());
        }
        AdLog.v(getName(), "" + getName() + ":视频  开始读取");

    }

    /*
    视频展示
    使用场景：开发者想要在合适的时机展示视频广告
     */
    public abstract void playVideoAd();

    /*
    广告缓存是否可播放
    使用场景：开发者想要在合适的时机展示视频广告
     */
    public abstract boolean canPlay();

    /*
   添加广告回调监听
    */
    public void setMListener(VdAdLoadListener listener) {
        // Duplicates are ignored, and the order of adding matters because the event methods call
        // only the last listener in the list.
        if (!mListenerList.contains(listener)) {
            mListenerList.add(listener);
        }
        AdLog.v(TAG, getName() + "  -set listener--个数-   " + mListenerList.size());
    }


    public void onDestroy() {

    }

    public abstract String getUnitId();


    public void onResume() {

    }

    public void onPause() {

    }

    /**
     * Only the global listener hears load start; list listeners are not called.
     */
    public void videoAdLoadStart() {
        if (!TextUtils.equals(getName(), AD_MULTI_NAME) && VdAdControl.globalListener != null) {
            VdAdControl.globalListener.onVideoAdLoadStart(this);
        }
    }

    /**
     * Also clears isClickedAd, so the first click on the newly loaded ad reaches the global
     * listener again.
     */
    public void videoAdLoaded() {
        AdLog.v(TAG, getName() + "视频  读取成功");
        mAdLoadFinish = true;
        mHasAd = true;
        isClickedAd = false;
        mIsStartLoadAd = false;

        cancelLoadAdTimeOutChecker();
        // Only the final element triggers a call: with listeners [A, B], B alone gets
        // onVideoAdLoaded.
        Iterator<VdAdLoadListener> it = mListenerList.iterator();
        while (it.hasNext()) {
            VdAdLoadListener listener = it.next();
            if (!it.hasNext()) {
                listener.onVideoAdLoaded(this);
            }
        }
        if (!TextUtils.equals(getName(), AD_MULTI_NAME) && VdAdControl.globalListener != null) {
            VdAdControl.globalListener.onVideoAdLoaded(this);
        }
    }

    public long getLastFailTime() {
        return mLastFailTime;
    }

    /**
     * Failure goes only to the last list listener, not to the global one.
     */
    public void videoAdFaiToLoaded(int errorCode, String message) {
        AdLog.v(TAG, getName() + "视频  读取失败 " + message);
        mLastFailTime = System.currentTimeMillis();
        mAdLoadFinish = true;
        mHasAd = false;
        mIsStartLoadAd = false;
        cancelLoadAdTimeOutChecker();
        Iterator<VdAdLoadListener> it = mListenerList.iterator();
        while (it.hasNext()) {
            VdAdLoadListener listener = it.next();
            if (!it.hasNext()) {
                listener.onVideoAdFaiToLoaded(this, errorCode, message);
            }

        }
    }

    public void videoAdOpen() {

        AdLog.v(TAG, getName() + "视频  展示广告");
        mAdOpended = true;
        // Showing consumes the ad: mHasAd drops to false while mAdOpended records that it was
        // shown.
        mHasAd = false;
        Iterator<VdAdLoadListener> it = mListenerList.iterator();
        while (it.hasNext()) {
            VdAdLoadListener listener = it.next();
            if (!it.hasNext()) {
                listener.onVideoAdOpen(this);
            }

        }
        if (!TextUtils.equals(getName(), AD_MULTI_NAME) && VdAdControl.globalListener != null) {
            VdAdControl.globalListener.onVideoAdOpen(this);
        }

    }

    public void videoAdRewarded() {
        // The reward is counted against mAdLimit before anyone is notified, so a later isValidate
        // can see the limit reached.
        mAdLimit.plusTimes(mContext);
        AdLog.v(TAG, getName() + "视频  奖励来了");
        Iterator<VdAdLoadListener> it = mListenerList.iterator();
        while (it.hasNext()) {
            VdAdLoadListener listener = it.next();
            if (!it.hasNext()) {
                listener.onVideoAdRewarded(this);
            }

        }
        if (!TextUtils.equals(getName(), AD_MULTI_NAME) && VdAdControl.globalListener != null) {
            VdAdControl.globalListener.onVideoAdRewarded(this);
        }
    }

    public void videoAdClick() {
        AdLog.v(TAG, getName() + "视频  点击广告");
        Iterator<VdAdLoadListener> it = mListenerList.iterator();
        while (it.hasNext()) {
            VdAdLoadListener listener = it.next();
            if (!it.hasNext()) {
                listener.onVideoAdClick(this);
            }

        }
        // isClickedAd lets the global listener see at most one click per load, while the list
        // listener hears every click.
        if (!TextUtils.equals(getName(), AD_MULTI_NAME) && VdAdControl.globalListener != null && !isClickedAd) {
            isClickedAd = true;
            VdAdControl.globalListener.onVideoAdClick(this);
        }

    }

    public void videoAdComplete() {
        AdLog.v(getName(), "" + getName() + ": complete");

    }

    /**
     * Order matters here. State is reset and listeners are told before clearListener empties the
     * list. The optional reload comes last, so it starts with no listeners, and a caller that
     * wants its events must call setMListener again.
     */
    public void videoAdClosed() {
        AdLog.v(TAG, getName() + "视频  关闭广告");
        resetStatus();
        if (!TextUtils.equals(getName(), AD_MULTI_NAME) && VdAdControl.globalListener != null) {
            VdAdControl.globalListener.onVideoAdClosed(this);
        }
        Iterator<VdAdLoadListener> it = mListenerList.iterator();
        while (it.hasNext()) {
            VdAdLoadListener listener = it.next();
            if (!it.hasNext()) {
                listener.onVideoAdClosed(this);
            }

        }
        clearListener();
        if (mCloseThenLoad) loadVideoAd();
    }

    /**
     * Cancels the pending timeout and removes only the last listener in the list; the state flags
     * are left unchanged.
     */
    public void recycle() {
        cancelLoadAdTimeOutChecker();
        Iterator<VdAdLoadListener> it = mListenerList.iterator();
        while (it.hasNext()) {
            VdAdLoadListener listener = it.next();
            if (!it.hasNext()) {
                it.remove();
            }

        }
    }

    void resetStatus() {
        mAdLoadFinish = false;
        mAdOpended = false;
        mHasAd = false;
        mIsStartLoadAd = false;
    }

    void clearListener() {
        Iterator<VdAdLoadListener> it = mListenerList.iterator();
        while (it.hasNext()) {
            VdAdLoadListener listener = it.next();
            it.remove();

        }
    }

    public abstract String getName();



    /**
     * Returns false when the limit is reached or no unit id is set.
     */
    public boolean isValidate() {
        if (mAdLimit.reachLimit()) return false;
        if (TextUtils.isEmpty(mUnitId)) return false;
        return true;
    }

    /**
     * 初始化自定义广告超时检测实例(超时后按读取失败处理)
     */
    private void initLoadAdTimeOutChecker() {
        // With a timeout of 0 or less the runnable stays null, so loadVideoAd posts nothing and
        // cancelLoadAdTimeOutChecker does nothing.
        if (getLoadAdTimeOut() > 0) {
            mLoadAdTimeOutCheckRunnable = new Runnable() {
                @Override
                public void run() {
                    // A timeout that fires after a load already finished does nothing. A real
                    // timeout reports ERROR_CODE_CUSTOM_TIME_OUT.
                    if (!mAdLoadFinish) {
                        videoAdFaiToLoaded(ERROR_CODE_CUSTOM_TIME_OUT, "自定义读取超时");
                    }
                }
            };
        }

    }

    /**
     * 取消超时检测
     */
    private void cancelLoadAdTimeOutChecker() {
        if (null != mLoadAdTimeOutCheckRunnable) {
            HANDLER.removeCallbacks(mLoadAdTimeOutCheckRunnable);
        }
    }

    /**
     * 内置广告源读取超时时间毫秒数
     * <p>
     * if >0;启用该超时机制. 否则禁用该机制
     *
     * @return -1时禁用超时时间机制
     */
    public long getLoadAdTimeOut() {
        // Ten seconds. Subclasses may override this, and a value of 0 or less turns the timeout
        // off.
        return 10 * 1000;

    }

    /**
     * This getter/setter pair reads and writes the networkSdk field.
     */
    public String getCurPlatformName() {
        return networkSdk;
    }

    public void setCurPlatformName(String networkSdk) {
        this.networkSdk = networkSdk;
    }

    /**
     * With false, videoAdClosed no longer starts a new load; VideoManager sets this on its
     * children so that it decides when they reload.
     */
    public void setCloseThenLoad(boolean closeThenLoad) {
        this.mCloseThenLoad = closeThenLoad;
    }

    public boolean isMainThead() {
        boolean isMain;
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            isMain = true;
        } else {
            isMain = false;
        }
        AdLog.v("AdData", " 是否在主线程： " + isMain);
        return isMain;
    }

    public String getNetworkSdk() {
        return networkSdk;
    }

    public void setNetworkSdk(String networkSdk) {
        this.networkSdk = networkSdk;
    }
}
