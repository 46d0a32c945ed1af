/*
 * Tracks the load life cycle of one ad placement. loadNative resets the state, arms a timeout on a
 * shared Handler and notifies the listener. Each load ends through onAdLoadFinish or onAdError,
 * which stamp mLastLoadTime, mark the data loaded, cancel the timeout and send analytics and
 * listener events. isExpire and onResume then use that timestamp, the click flag and the
 * impression flag to decide when a fresh load is needed.
 */
package com.ads.natives;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import java.util.Map;

public abstract class NativeAdData<T extends NativeAdViewData> {

    public static final int AD_ERROR = -1;
    public static final int AD_INIT = -2;
    /**
     * Only the timeout checker passes this code. onAdError skips analytics for it, as it does for
     * ERROR_CUSTOM_LOAD_TOO_FREQUENTLY.
     */
    private static final int ERROR_CUSTOM_TIMEOUT = -1234;
    static final int ERROR_CUSTOM_LOAD_TOO_FREQUENTLY = -12345;

    public static final int ERROR_CUSTOM_PRELOAD_ERROR = -123456;
    public static final long MS_OF_MINUTE = 60 * 1000L;
    public static final long MS_OF_HOUR = 60 * MS_OF_MINUTE;
    public static final long MS_OF_DAY = 24 * MS_OF_HOUR;
    /**
     * These lifetimes are in milliseconds and are set through setExpireTime. The default works out
     * to 30 * 60,000 = 1,800,000 ms.
     */
    public static final long EXPIRE_TIME_DEFAULT = 30 * MS_OF_MINUTE;
    public static final long EXPIRE_TIME_STORE = 2 * MS_OF_MINUTE;
    public static final long EXPIRE_TIME_MAX = 59 * MS_OF_MINUTE;
    public static final long EXPIRE_TIME_HOT_WORD_GIF = 15 * MS_OF_MINUTE;
    /**
     * One Handler serves all instances. It is built with the no-argument constructor, so it posts
     * to the Looper of the thread that first initializes this class, and every timeout runnable
     * runs there.
     */
    private static final Handler HANDLER = new Handler();
    protected final String mPlacementKey;
    private final String mAdParameterName;
    protected boolean mHasAd;
    protected boolean mImpressionOnceOnly;
    protected boolean isNative;
    protected Context mContext;
    protected Activity activity;
    protected boolean mImpression;
    protected boolean mClickedAd;
    protected boolean mIsShowNameAndAdFlag = true;
    protected boolean mWaitPicturesDownload = true;
    /**
     * Long.MAX_VALUE means no load has finished since the last loadNative. isExpire does not age
     * such data, because timeMillis - Long.MAX_VALUE is far below any expire time.
     */
    protected long mLastLoadTime = Long.MAX_VALUE;
    protected boolean mIsStartLoading;
    protected NativeLoadAdListener mLoadAdListener;
    protected String mUnitId;
    protected boolean mUseMediaView = false;
    protected int mAdChoicesPlacement = 1;
    boolean mForeExpire = false;
    private boolean mIsLoaded;
    private Runnable mTimeOutLoadingChecker;
    private long mStartLoadingTime;
    private long mExpireTime = EXPIRE_TIME_DEFAULT;
    private boolean mClickedThenReload;
    private String networkSdk;

    /**
     * The unit id is the entry for the placement key in the map from getIDs(). A null map or a
     * missing key leaves mUnitId null, which makes isValidate() false. getIDs, getLoadTimeOut and
     * getName run before any subclass constructor body, so their overrides must not depend on
     * fields that constructor sets.
     */
    public NativeAdData(Context context, String placementKey) {
        mContext = context;
        mPlacementKey = placementKey;
        Map<String, String> ids = getIDs();
        if (ids != null) {
            mUnitId = ids.get(mPlacementKey);
        } else {
            mUnitId = null;
        }

        mAdParameterName = mPlacementKey;
        initTimeOutLoadingChecker();
        networkSdk = getName();
    }

    /**
     * recycle() clears the context and activity along with the listener, so those two are saved
     * before the call and restored after it.
     */
    public void loadNative(NativeLoadAdListener listener) {
        mForeExpire = false;
        Context context = mContext;
        Activity act = activity;
        recycle();
        mContext = context;
        activity = act;
        mLoadAdListener = listener;

        mIsStartLoading = true;
        mStartLoadingTime = System.currentTimeMillis();
        mClickedAd = false;
        mIsLoaded = false;
        mHasAd = false;
        mLastLoadTime = Long.MAX_VALUE;

        // With the default 8,000 ms, the checker fires 8 s later unless onAdLoadFinish or
        // onAdError removes it first. A timeout of zero or less creates no checker at all.
        if (getLoadTimeOut() > 0 && mTimeOutLoadingChecker != null) {
            HANDLER.postDelayed(mTimeOutLoadingChecker, getLoadTimeOut());
        }

        if (mLoadAdListener != null) {
            mLoadAdListener.onAdLoadStart(this);
        }
    }

    public String getPlacementKey() {
        return mPlacementKey;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public String getNetworkSdk() {
        return networkSdk;
    }

    public void setNetworkSdk(String networkSdk) {
        this.networkSdk = networkSdk;
    }

    @Override
    public String toString() {
        if (mAdParameterName != null) {
            return mAdParameterName;
        }
        return super.toString();
    }

    public void bindView(T viewData) {

    }


    public abstract void unbind(T viewData);

    protected abstract Map<String, String> getIDs();

    public abstract int getAdPlatform();

    private void initTimeOutLoadingChecker() {
        if (getLoadTimeOut() > 0) {
            mTimeOutLoadingChecker = new Runnable() {
                @Override
                public void run() {
                    // A load that has already ended sets mIsLoaded, so a late run reports nothing.
                    if (!mIsLoaded) {
                        onAdError(ERROR_CUSTOM_TIMEOUT, "");
                    }
                }
            };
        }
    }

    /**
     * Ends a load as failed. For codes other than timeout and too-frequent, it logs the elapsed
     * load time and an event named getName() + "_error". The event's value is the placement key,
     * '#', the code, then '-' and the message if the message is non-empty, e.g. "home#3-No fill".
     */
    protected void onAdError(int errorCode, String errorMessage) {

        if (errorCode != ERROR_CUSTOM_TIMEOUT && errorCode != ERROR_CUSTOM_LOAD_TOO_FREQUENTLY) {
            int duration = (int) (System.currentTimeMillis() - mStartLoadingTime);
            NativeAdDataControl.onEventValue(mContext, getName() + "_error_loadtime", null, duration);

            StringBuilder sbLog = new StringBuilder();
            sbLog.append(String.valueOf(errorCode));
            if (!TextUtils.isEmpty(errorMessage)) {
                sbLog.append("-").append(errorMessage);
            }

            String eventLog = sbLog.toString();
            String baseEventName = getName() + "_error";

            StringBuilder sbName = new StringBuilder().append(baseEventName);

            StringBuilder sbValue = new StringBuilder();
            sbValue.append(mAdParameterName).append("#").append(eventLog);

            NativeAdDataControl.onEvent(mContext, sbName.toString(), sbValue.toString());

            Log.e(NativeAdData.class.getSimpleName(), sbName.toString() + ":" + sbValue.toString());
        }

        // Stamping the time here makes expiry count from the failure, and isLoadedError() (loaded
        // but no ad) becomes true, so onResume will reload.
        mLastLoadTime = System.currentTimeMillis();
        setLoaded(true);
        mHasAd = false;
        if (mTimeOutLoadingChecker != null) {
            HANDLER.removeCallbacks(mTimeOutLoadingChecker);
        }
        if (mLoadAdListener != null) {
            mLoadAdListener.onAdError(this, errorCode, errorMessage);
        }
    }

    /**
     * Ends a load as successful. It records the load time, starts the expire window from now,
     * marks the data loaded with an ad and cancels the timeout before telling the listener.
     */
    protected void onAdLoadFinish() {
        int duration = (int) (System.currentTimeMillis() - mStartLoadingTime);
        NativeAdDataControl.onEventValue(mContext, getName() + "_finish_loadtime", null, duration);

        mLastLoadTime = System.currentTimeMillis();
        setLoaded(true);
        mHasAd = true;
        if (mTimeOutLoadingChecker != null) {
            HANDLER.removeCallbacks(mTimeOutLoadingChecker);
        }
        if (mLoadAdListener != null) {
            mLoadAdListener.onAdLoadFinish(this);
        }
    }

    /**
     * Only the first click after each loadNative is reported, because loadNative clears
     * mClickedAd. Every click still clears the fullscreen flag. A null argument reports this
     * object. With click-then-reload set, a new load starts at once with the same listener.
     */
    protected void onNativeAdClick(NativeAdData nativeAd) {
        NativeAdDataControl.NEED_2_SHOW_FULLSCREEN_AD = false;
        boolean clicked = mClickedAd;
        mClickedAd = true;
        if (!clicked) {
            nativeAd = nativeAd == null ? this : nativeAd;
            if (mLoadAdListener != null) {
                mLoadAdListener.onAdClick(nativeAd);
            }
            if (mClickedThenReload) {
                loadNative(mLoadAdListener);
            }
        }
    }

    protected void onNativeAdClick() {
        onNativeAdClick(null);
    }

    /**
     * Worked case: an ad loaded at 1,000,000 with the 1,800,000 ms default, checked at 2,900,000,
     * gives 1,900,000 > 1,800,000, so it has expired. A time earlier than mLastLoadTime also
     * counts as expired.
     */
    public boolean isExpire(long timeMillis) {
        if (mForeExpire) {
            return true;
        }

        boolean expire = (mLastLoadTime != Long.MAX_VALUE && timeMillis < mLastLoadTime) || timeMillis - mLastLoadTime > mExpireTime;
        // A fresh impression-once-only ad still expires after it has been shown. With the default
        // min life of -1 it expires right away; a min life of 60,000 keeps it until 60 s after the
        // load.
        if (!expire) {
            expire = mImpressionOnceOnly
                    && mImpression
                    && !(getMinLifeTime() >= 0
                    && timeMillis - mLastLoadTime <= getMinLifeTime());
        }

        return expire;
    }

    protected long getMinLifeTime() {
        return -1;
    }

    public long getLoadTimeOut() {
        return 8 * 1000L;
    }

    /**
     * The listener is told whenever the stored flag was false, whatever the new value is. recycle
     * resets the flag, so each load cycle reports again.
     */
    public void setImpression(boolean impression) {

        if (!mImpression && mLoadAdListener != null) {
            mLoadAdListener.onAdImpression(this);
        }

        mImpression = impression;
    }

    public void setLoaded(boolean loaded) {
        mIsLoaded = loaded;
        if (mIsLoaded) {
            mIsStartLoading = false;
        }
    }

    public boolean onResume() {
        boolean needReload = mClickedAd || isLoadedError() || isExpire(System.currentTimeMillis());
        if (needReload) {
            loadNative(mLoadAdListener);
        }
        return needReload;
    }

    /**
     * Only the listener, context, activity, impression flag and pending timeout are reset; the
     * loaded, has-ad and timestamp fields keep their values.
     */
    public void recycle() {

        mImpression = false;

        mLoadAdListener = null;

        mContext = null;

        activity = null;

        if (mTimeOutLoadingChecker != null) {
            HANDLER.removeCallbacks(mTimeOutLoadingChecker);
        }
    }

    public void setDataByDefault(NativeAdViewData netProviderAdData) {

    }

    public void setAdChoicesPlacement(int adChoicesPlacement) {
        mAdChoicesPlacement = adChoicesPlacement;
    }

    public boolean isValidate() {

        return !TextUtils.isEmpty(mUnitId);
    }

    public void setUseMediaView(boolean useMediaView) {
        mUseMediaView = useMediaView;
    }

    public String getIconUrl() {
        return null;
    }

    public abstract String getName();

    public String getCurrentName() {
        return getName();
    }

    public boolean isNative() {
        return isNative;
    }

    public void setNative(boolean aNative) {
        isNative = aNative;
    }

    public NativeLoadAdListener getLoadAdListener() {
        return mLoadAdListener;
    }

    public void setLoadAdListener(NativeLoadAdListener loadAdListener) {
        mLoadAdListener = loadAdListener;
    }

    public void setImpressionOnceOnly(boolean impressionOnceOnly) {
        mImpressionOnceOnly = impressionOnceOnly;
    }

    public boolean isStartLoading() {
        return mIsStartLoading;
    }

    /**
     * This returns the placement key, while getPlacementId and getUnitId return the unit id found
     * for it.
     */
    public String getAdId() {
        return mPlacementKey;
    }

    public String getPlacementId() {
        return mUnitId;
    }

    public long getLastLoadTime() {
        return mLastLoadTime;
    }

    public boolean isLoaded() {
        return mIsLoaded;
    }

    public boolean hasAd() {
        return mHasAd;
    }

    public boolean isLoadedError() {
        return mIsLoaded && !mHasAd;
    }

    public void setExpireTime(long expireTime) {
        this.mExpireTime = expireTime;
    }

    public void setClickedThenReload(boolean reload) {

        mClickedThenReload = reload;
    }

    public boolean isImpression() {

        return mImpression;
    }

    public void setIsShowNameAndAdFlag(boolean isShowNameAndAdFlag) {
        this.mIsShowNameAndAdFlag = isShowNameAndAdFlag;
    }

    public void setWaitPicturesDownload(boolean waitPicturesDownload) {
        mWaitPicturesDownload = waitPicturesDownload;
    }

    public String getUnitId() {
        return mUnitId;
    }
}
