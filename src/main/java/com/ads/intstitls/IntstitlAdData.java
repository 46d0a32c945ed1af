/*
 * Abstract base for one interstitial ad source, holding its load state flags, unit id,
 * per-platform show limit and listener, and turning subclass results into listener callbacks.
 * loadAd resets the flags and arms a timeout that reports failure if neither adLoaded nor
 * adFailToLoad arrives in time. Subclasses call adLoaded, adFailToLoad, adOpened, adClicked and
 * adClosed as their SDK reports events. LAST_IMPRESSION_TIME and GLOBAL_TIME_INTERVAL are static,
 * so a show by any platform or placement delays the next show everywhere. loadAdLimit must run
 * before isValidate or adOpened, which use the limit it loads.
 */
package com.ads.intstitls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ads.common.AdLimit;
import com.ads.common.AdLog;

import java.text.SimpleDateFormat;
import java.util.Map;

public abstract class IntstitlAdData {
    private String TYPE_NAME = "interstitial";
    String TAG = "InterstitialData";

    /**
     * Written by both showAd overloads, and only after a successful show.
     */
    public static long LAST_IMPRESSION_TIME = 0;//上一次插屏展示的时间戳，用来做全局限制
    public static long GLOBAL_TIME_INTERVAL = 0;

    /**
     * Built with the looper of the thread that first loads this class; the load timeout task runs
     * on it.
     */
    private static final Handler HANDLER = new Handler();
    public static final Handler HANDLER_POST = new Handler();

    private AdLimit mAdLimit;


    private Runnable mLoadAdTimeOutCheckRunnable;//加载广告超时检测

    String mCurShowPlacementKey = null;
    protected String mUnitId = null;//当前广告位的广告 id

    long mLastLoadedTime;//上次加载广告的时间
    /**
     * 30 minutes in milliseconds: 1000 * 60 * 30 = 1,800,000.
     */
    static long CACHE_MAX_TIME = 1000 * 60 * 30;// 广告缓存时间半个小时
    String mPlacementKey;

    public boolean mAdLoadFinish = false;//广告加载是否结束
    public boolean mStartLoading = false;//是否发起了广告的加载
    public boolean mHasAd = false;//是否加载到广告了
    protected boolean mCanReload = false;//是否可以重新拉去广告
    protected boolean mIsLoadFail = false;//是否加载失败了
    boolean mIsClickedAd = false;//广告是否点击了

    IntstitlLoadAdListener mLoadAdListener;
    protected Context mContext;

    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");


    public abstract String getName();

    /**
     * getUnitIds and getLoadAdTimeOut run from this constructor before subclass fields are
     * initialised, so overrides must not depend on them; the unit id stays null when the map or
     * the key is null.
     */
    public IntstitlAdData(Context context, String placementKey) {
        mContext = context;
        mPlacementKey = placementKey;
        Map<String, String> unitIds = getUnitIds();
        if (unitIds != null && placementKey != null) {
            mUnitId = unitIds.get(placementKey);
        }
        initLoadAdTimeOutChecker();

        networkSdk = getName();

    }

    /**
     * 按广告平台加载展示次数的限制
     */
    void loadAdLimit() {
        mAdLimit = AdLimit.getAdTimesLimit(mContext, getName(), TYPE_NAME);
    }

    protected abstract Map<String, String> getUnitIds();

    /**
     * Valid only when the global gap since the last impression has passed, the platform's limit is
     * not reached and a unit id is set; with a 30000 ms gap and a show 10000 ms ago, 10000 < 30000
     * gives false.
     */
    public boolean isValidate() {

        long currentTimeMillis = System.currentTimeMillis();

        AdLog.v("AdLimit_interstitial_" + getName(), getName() + " interstitial 全局展示-时间-是否受限：" + (currentTimeMillis - LAST_IMPRESSION_TIME < GLOBAL_TIME_INTERVAL) + " 当前时间： " + simpleDateFormat.format(currentTimeMillis) + " 上次展示时间： " + simpleDateFormat.format(LAST_IMPRESSION_TIME) + " 全局限制时长： " + GLOBAL_TIME_INTERVAL);

        if (currentTimeMillis - LAST_IMPRESSION_TIME < GLOBAL_TIME_INTERVAL) {//全局上次展示的时间判断
            return false;
        }

        if (mAdLimit.reachLimit()) {
            return false;
        }

        return !TextUtils.isEmpty(mUnitId);
    }


    /**
     * Records this ad's own placement key as the one showing; the impression time changes only
     * when the subclass reports a successful show.
     */
    public final boolean showAd() {

        mCurShowPlacementKey = mPlacementKey;
        boolean ad = show();

        if (ad) {
            LAST_IMPRESSION_TIME = System.currentTimeMillis();
        }

        return ad;
    }

    protected abstract boolean show();

    protected abstract boolean canShow();


    /**
     * mLastLoadedTime is set only on success, so an ad that has never loaded counts as timed out.
     */
    private boolean isCacheTimeout() {
        return System.currentTimeMillis() - mLastLoadedTime > CACHE_MAX_TIME;
    }



    //初始化检测任务
    private void initLoadAdTimeOutChecker() {
        // No checker is made when the timeout is zero or negative, and loadAd then arms nothing.
        if (getLoadAdTimeOut() > 0) {
            mLoadAdTimeOutCheckRunnable = new Runnable() {
                @Override
                public void run() {
                    // Reports failure only if no result has arrived; adLoaded and adFailToLoad
                    // also remove this task.
                    if (!mAdLoadFinish) {
                        adFailToLoad();
                    }
                }
            };
        }
    }


    //取消检测任务
    private void cancelLoadAdTimeOutChecker() {
        if (mLoadAdTimeOutCheckRunnable != null) {
            HANDLER.removeCallbacks(mLoadAdTimeOutCheckRunnable);
        }
    }

    /**
     * 加载广告 ，这个方法会进行初始化状态
     * <p>
     * 开始加载广告 true;
     * <p>
     * 加载广告结束 false，不管后续是加载成功还是失败是 一次完整加载的终点
     * <p>
     * 广告加载成功 mHasAd true,但是不一定能马上展示，需要检测是否能展示 canShow
     * <p>
     * 广告加载失败 mIsLoadFail true
     */
    public void loadAd() {
        // Starts a new attempt: mHasAd and mIsLoadFail both stay false until a callback settles
        // the result.
        mCanReload = false;
        mHasAd = false;
        mIsLoadFail = false;//表示未加载或者加载成功
        mStartLoading = true;//表示开始加载广告
        mAdLoadFinish = false;//广告是否加载结束

        clearData();//这个方法要在 次之前调用

        long loadAdTimeOut = getLoadAdTimeOut();

        if (loadAdTimeOut > 0 && mLoadAdTimeOutCheckRunnable != null) {
            // Removing the pending task first keeps one timeout queued per ad, and a reload
            // restarts the full window.
            cancelLoadAdTimeOutChecker();
            HANDLER.postDelayed(mLoadAdTimeOutCheckRunnable, loadAdTimeOut);
        }
    }

    /**
     * 加载广告的超时时间，单位毫秒
     *
     * @return
     */
    public long getLoadAdTimeOut() {
        // 6 seconds; IntstitlAdDataMulti returns four times this.
        return 1000 * 6L;
    }

    protected abstract void clearData();

    public void setListener(IntstitlLoadAdListener listener) {
        mLoadAdListener = listener;
    }

    public void checkTimeOutAd() {
        // Reloads only an ad that loaded or failed and has not been opened or closed since, and
        // only after the 30-minute cache age has passed.
        if (mCanReload && isCacheTimeout()) {
            loadAd();
        }
    }

    /**
     * 不能展示且上次加载失败时重新加载广告
     */
    public void reLoadAd() {
        // Does nothing while an ad can show, and reloads only after a failure, not while a load is
        // still pending.
        if (canShow()) {
            return;
        }

        if (mIsLoadFail) {
            loadAd();
        }
    }



    /**
     * Unlike clear, this also cancels the pending load timeout.
     */
    public void recycle() {
        mLoadAdListener = null;
        cancelLoadAdTimeOutChecker();

    }


    public void clear() {
        mLoadAdListener = null;
    }


    public String getShowType() {
        return mCurShowPlacementKey;
    }

    /**
     * 显示插屏广告
     *
     * @param placementKey
     * @return
     */
    public boolean showAd(String placementKey) {
        mCurShowPlacementKey = placementKey;
        boolean ad = show();

        if (ad) {
            LAST_IMPRESSION_TIME = System.currentTimeMillis();
        }

        return ad;
    }

    /**
     * 广告加载开始的回调，该回调多次触发不受控制，建议在加载广告前自行添加逻辑控制
     */
    protected void adLoadStart() {

        if (mLoadAdListener != null) {
            mLoadAdListener.onAdLoadStart(this);
        }
        // The "multi" wrapper's events repeat those of its children, which reach the global
        // listener themselves, so only non-multi ads report to it.
        if (!TextUtils.equals(getName(), "multi")) {
            if (IntstitlAdControl.getGlobalAdViewListener() != null) {
                IntstitlAdControl.getGlobalAdViewListener().onAdLoadStart(this);
            }

        }

    }


    /**
     * 广告加载成功的回调，该回调多次触发不受控制，建议在回调中添加控制其只执行一次的逻辑
     */
    protected void adLoaded() {
        // Marks a finished, showable load and resets the click guard so the next click is reported
        // to the global listener again.
        mLastLoadedTime = System.currentTimeMillis();
        mCanReload = true;
        mIsLoadFail = false;
        mHasAd = true;
        mStartLoading = false;
        mIsClickedAd = false;
        mAdLoadFinish = true;

        // 广告加载完成后清除定时器
        cancelLoadAdTimeOutChecker();

        if (mLoadAdListener != null) {
            mLoadAdListener.onAdLoaded(this);
        }
        if (!TextUtils.equals(getName(), "multi")) {
            if (IntstitlAdControl.getGlobalAdViewListener() != null) {
                IntstitlAdControl.getGlobalAdViewListener().onAdLoaded(this);
            }

        }


    }

    /**
     * 广告加载失败的回调，该回调多次触发不受控制，建议在回调中添加控制其只执行一次的逻辑
     */
    protected void adFailToLoad() {

        mStartLoading = false;
        mIsLoadFail = true;
        // mCanReload lets checkTimeOutAd and the pool's timer retry a failed ad.
        mCanReload = true;
        mHasAd = false;
        mAdLoadFinish = true;

        // 广告加载失败后清除定时器
        cancelLoadAdTimeOutChecker();

        if (mLoadAdListener != null) {
            mLoadAdListener.onAdFailedToLoad(this);
        }
        if (!TextUtils.equals(getName(), "multi")) {
            if (IntstitlAdControl.getGlobalAdViewListener() != null) {
                IntstitlAdControl.getGlobalAdViewListener().onAdFailedToLoad(this);
            }

        }

    }

    /**
     * 广告显示的回调，该回调多次触发不受控制，建议在回调中添加控制其只执行一次的逻辑
     */
    protected void adOpened() {

        // Counts this impression toward the platform limit and stops cache reloads of the ad now
        // on screen.
        mAdLimit.plusTimes(mContext);
        mCanReload = false;

        if (mLoadAdListener != null) {
            mLoadAdListener.onAdOpen(this);
        }

        if (!TextUtils.equals(getName(), "multi")) {
            if (IntstitlAdControl.getGlobalAdViewListener() != null) {
                IntstitlAdControl.getGlobalAdViewListener().onAdOpen(this);
            }

        }

    }

    /**
     * 广告点击的回调，该回调多次触发不受控制，建议在回调中添加控制其只执行一次的逻辑
     */
    protected void adClicked() {
        if (mLoadAdListener != null) {
            mLoadAdListener.onAdClick(this);
        }
        if (!TextUtils.equals(getName(), "multi")) {
            if (IntstitlAdControl.getGlobalAdViewListener() != null) {
                // The global listener gets at most one click per loaded ad, while the local
                // listener gets every click.
                if (!mIsClickedAd) {
                    mIsClickedAd = true;
                    IntstitlAdControl.getGlobalAdViewListener().onAdClick(this);
                }

            }

        }

    }

    /**
     * 广告关闭的回调，该回调多次触发不受控制，建议在回调中添加控制其只执行一次的逻辑
     */
    protected void adClosed() {
        // With mCanReload and mHasAd false, a closed ad is not refreshed by checkTimeOutAd and
        // needs an explicit loadAd.
        mCanReload = false;

        mHasAd = false;
        if (mLoadAdListener != null) {
            mLoadAdListener.onAdClosed(this);
        }
        if (!TextUtils.equals(getName(), "multi")) {
            if (IntstitlAdControl.getGlobalAdViewListener() != null) {
                IntstitlAdControl.getGlobalAdViewListener().onAdClosed(this);
            }

        }

    }

    public String getTypeName() {
        return TYPE_NAME;
    }

    public String getCurAdName() {
        return getName();
    }


    public String getUnitId() {
        return mUnitId;

    }

    public String getPlacementKey() {
        return mPlacementKey;
    }


    public boolean isMainThead() {
        Looper mainLooper = Looper.getMainLooper();
        boolean isMain = mainLooper.getThread() == Thread.currentThread();
        AdLog.v("AdData", " 是否在主线程： " + isMain);
        return isMain;
    }

    private String networkSdk;

    public String getNetworkSdk() {
        return networkSdk;
    }

    public void setNetworkSdk(String name) {
        this.networkSdk = name;

    }
}
