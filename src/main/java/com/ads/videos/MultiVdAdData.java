/*
 * Loads video ads from several ad platforms one at a time and exposes them as a single VdAdData.
 * loadVideoAd first reuses an ad that is already playable; otherwise it starts a round at position
 * 0 of the platform order. orderLoad creates or reuses the instance for that position and
 * registers this object as its listener. A failure callback goes to loadFail, which moves to the
 * next position or reports failure once the last one has failed. A success callback makes the
 * loaded instance the one that canPlay and playVideoAd use, and later open, reward, click and
 * close events are passed on through the base class.
 */
package com.ads.videos;

import android.app.Activity;

import com.ads.PlacementStatus;
import com.ads.common.AdLog;
import com.ads.common.PlacementPriority;

import java.util.HashMap;
import java.util.Map;

/**
 * 多个广告源集合: 将自动读取数据,显示数据
 */
@SuppressWarnings("ALL")
@Deprecated
public class MultiVdAdData extends VdAdData implements VdAdLoadListener {

    private String TAG = "MultiVideoData";
    /**
     * Platform ids in the order they are tried. If it is null, orderLoad returns at once. A
     * per-placement order is the array held in VdAdControl's map, so changeOrder hands that shared
     * array to swapFirstTwo.
     */
    private int[] mAdPlatformOrder = null; //广告平台顺序
    /**
     * Index into mAdPlatformOrder of the platform now loading. Each fresh round resets it to 0,
     * and loadFail advances it.
     */
    private int mCurLoadPos = 0;
    /**
     * Instances cached by platform id so later rounds can reuse them. An entry is replaced once
     * its instance stops being valid.
     */
    private Map<Integer, VdAdData> mAdMap = new HashMap<>(); //保存当前ad
    /**
     * mCurAdData is the instance that finished loading and is played. mCurLoadingAdData is the
     * last instance started by orderLoad.
     */
    private VdAdData mCurAdData = null;
    private VdAdData mCurLoadingAdData = null;
    boolean mIsSwapFirstTwo = false;
    /**
     * Counts fresh load rounds. changeOrder skips the swap while this is 0, so the first round
     * uses the configured order and each later round calls swapFirstTwo first.
     */
    private int mLoadCount = 0;

    /**
     * Static, so it is shared by every instance. It is dereferenced with no null check whenever a
     * new platform instance is needed, so it must be set through VdAdControl.setVdAdDataCreator
     * before loading.
     */
    public static VdAdDataCreator vdAdDataCreator;

    /**
     * Takes the per-placement order and swap flag when this key has one, otherwise the global
     * ones. The global array is copied; the per-placement array is held by reference.
     */
    public MultiVdAdData(Activity context, String placementKey) {
        super(context, placementKey);
        super.loadAdLimit();
        setCurPlatformName("multi");

        if (VdAdControl.sPlacementPlatformPriority != null && VdAdControl.sPlacementPlatformPriority.get(placementKey) != null) {
            PlacementPriority placementPriority = VdAdControl.sPlacementPlatformPriority.get(placementKey);
            mAdPlatformOrder = placementPriority.list;
            mIsSwapFirstTwo = placementPriority.swapFirstTwo;
        } else {
            mAdPlatformOrder = VdAdControl.sAdPlatformPriority == null ? null : VdAdControl.sAdPlatformPriority.clone();
            mIsSwapFirstTwo = VdAdControl.sIsSwapFirstTwo;
        }

    }

    @Override
    public void playVideoAd() {
        // Only an already loaded mCurAdData is played. Its listener is pointed back at this object
        // so playback events are forwarded. If no ad is ready, the call does nothing.
        if (mCurAdData != null && mCurAdData.canPlay()) {
            mCurAdData.setMListener(this);
            mCurAdData.playVideoAd();
            return;
        }
    }

    @Override
    public boolean canPlay() {
        // Prefers the loaded instance when it is not mid-load and still valid. Otherwise a loading
        // instance that has finished and can play is promoted to mCurAdData; this path does not
        // set mHasAd.
        if (mCurAdData != null && !mCurAdData.mIsStartLoadAd && mCurAdData.isValidate()) {
            boolean canplay = mCurAdData.canPlay();
            if (canplay) {
                this.mHasAd = true;
            }
            setCurPlatformName(mCurAdData.getCurPlatformName());
            return canplay;
        }
        if (mCurLoadingAdData != null && !mCurLoadingAdData.mIsStartLoadAd && mCurLoadingAdData.canPlay() && mCurLoadingAdData.isValidate()) {
            mCurAdData = mCurLoadingAdData;
            setCurPlatformName(mCurAdData.getCurPlatformName());
            return true;
        }
        return false;
    }

    @Override
    public void loadVideoAd() {
        AdLog.v(TAG, "multi 开始读取...");
        // A load is already running. The listener is re-attached, and the child is restarted only
        // if it is not itself loading; the platform position is kept.
        if (mIsStartLoadAd) {
            AdLog.v(TAG, "multi 开始读取中...");
            super.loadVideoAd();
            if (mCurLoadingAdData != null) {
                mCurLoadingAdData.setMListener(this);
            }
            if (mCurLoadingAdData != null && !mCurLoadingAdData.mIsStartLoadAd) {
                mCurLoadingAdData.loadVideoAd();
            }
            return;
        }

        if (mContext == null) {
            return;
        }

        super.loadVideoAd();
        if (canPlay()) {
            AdLog.v(TAG, "multi 缓存-ad load success...");
            videoAdLoaded();
        } else {
            // No ready ad, so a fresh round starts. mLoadCount is incremented after changeOrder so
            // the first round sees 0.
            mCurLoadPos = 0;
            changeOrder();
            orderLoad();
            mLoadCount++;
        }
    }

    private void changeOrder() {
        if (mLoadCount == 0) {
            return;
        }
        if (mIsSwapFirstTwo) {
            PlacementStatus.swapFirstTwo(mAdPlatformOrder);
        }

    }

    //顺序读取广告
    private void orderLoad() {
        // With no order, or a position past the end, this returns without reaching loadFail, so no
        // failure callback is sent from here.
        if(mAdPlatformOrder == null || mCurLoadPos >= mAdPlatformOrder.length){
            return;
        }
        VdAdData adData = null;
        int platform = mAdPlatformOrder[mCurLoadPos];
        adData = mAdMap.get(platform);
        // A missing or invalid cached instance is rebuilt through the creator and cached only if
        // it passes loadAdLimit and isValidate.
        if (adData == null || !adData.isValidate()) {
            adData = vdAdDataCreator.create(mContext, platform, mPlacementKey);
            if (adData != null) {
                adData.loadAdLimit();
                if (adData.isValidate()) {
                    mAdMap.put(platform, adData);
                    AdLog.v(TAG, "multi 当前创建读取： " + adData.getCurPlatformName() + " ");
                } else {
                    AdLog.v("AdLimit_video_" + adData.getCurPlatformName(), adData.getCurPlatformName() + " video 广告id为空或者广告受限制，不创建");
                }
            } else {
                AdLog.e(TAG, "未找到广告数据");
            }
        } else {
            AdLog.v(TAG, "multi 当前缓存读取 ： " + adData.getCurPlatformName() + " ");
        }
        if (adData != null && adData.isValidate()) { //此处不简化也是为了避免空指针
            // Both the new instance and the previous loading one are reset before the switch, and
            // the new one is told not to reload on close, so only this class drives its loading.
            adData.recycle();//重置状态
            if (mCurLoadingAdData != null) {
                mCurLoadingAdData.recycle();//重置状态
            }
            mCurLoadingAdData = adData; //替换当前正在读取的AD
            adData.setCloseThenLoad(false); //不在关闭时读取
            setCurPlatformName(adData.getCurPlatformName());
            adData.setMListener(this);
            adData.loadVideoAd();
        } else {
            // An invalid or missing platform counts as a failure with code -1, which moves the
            // round on to the next platform.
            loadFail(-1, "Invalidate");
        }
    }

    private void loadFail(int code, String msg) {
        // Any previously loaded ad is dropped as well, so a failed attempt leaves nothing
        // playable.
        if (mCurAdData != null) {
            mCurAdData.recycle();//回收资源
            mCurAdData = null;
        }
        if (mCurLoadingAdData != null) {
            mCurLoadingAdData.recycle();//回收资源
            mCurLoadingAdData.clearListener();//移除监听
        }
        //如果当前加载位置仍在范围内
        if (mAdPlatformOrder != null && mCurLoadPos < mAdPlatformOrder.length - 1) {
            AdLog.v(TAG, "multi load next----- 当前平台" + mCurLoadPos);
            mCurLoadPos++; //加一个位置顺序读取 依次往下载入
            orderLoad(); //读取下一个广告源
        } else {
            AdLog.v(TAG, "multi ad load fail  curLoadPos: " + mCurLoadPos);
            videoAdFaiToLoaded(code, msg);
        }
    }

    @Override
    public void onVideoAdLoadStart(VdAdData adData) {
        AdLog.v(TAG, "视频 multi" + " onVideoAdLoadStart  当前名字" + adData.getName() + " 当前平台: " + adData.getCurPlatformName());
    }

    @Override
    public void onVideoAdLoaded(VdAdData adData) {
        setCurPlatformName(adData.getCurPlatformName());
        AdLog.v(TAG, "视频 multi" + " onVideoAdLoaded  当前名字" + adData.getName() + " 当前平台: " + adData.getCurPlatformName());
        // The instance that reported success becomes the one that canPlay and playVideoAd use.
        mCurAdData = adData;
        videoAdLoaded();
    }

    @Override
    public void onVideoAdFaiToLoaded(VdAdData adData, int code, String msg) {
        setCurPlatformName(adData.getCurPlatformName());
        AdLog.v(TAG, "视频 multi" + " onVideoAdFaiToLoaded  当前名字" + adData.getName() + " 当前平台: " + adData.getCurPlatformName() + " " + code + msg);

        // Detaches this object from the failed instance before loadFail moves on to the next
        // platform.
        adData.clearListener();
        loadFail(code, msg);
    }

    @Override
    public void onVideoAdOpen(VdAdData adData) {
        AdLog.v(TAG, "视频 multi" + " onVideoAdOpen  当前名字" + adData.getName() + " 当前平台: " + adData.getCurPlatformName());
        setCurPlatformName(adData.getCurPlatformName());
        videoAdOpen();
    }

    @Override
    public void onVideoAdRewarded(VdAdData adData) {
        setCurPlatformName(adData.getCurPlatformName());
        AdLog.v(TAG, "视频 multi" + " onVideoAdRewarded  当前名字" + adData.getName() + " 当前平台: " + adData.getCurPlatformName());
        videoAdRewarded();
    }

    @Override
    public void onVideoAdClick(VdAdData adData) {
        setCurPlatformName(adData.getCurPlatformName());
        AdLog.v(TAG, "视频 multi" + " onVideoAdClick  当前名字" + adData.getName() + " 当前平台: " + adData.getCurPlatformName());
        videoAdClick();
    }

    @Override
    public void onVideoAdClosed(VdAdData adData) {
        setCurPlatformName(adData.getCurPlatformName());
        AdLog.v(TAG, "视频 multi" + " onVideoAdClosed  当前名字" + adData.getName() + " 当前平台: " + adData.getCurPlatformName());
        videoAdClosed();
    }

    @Override
    public void recycle() {
        if (mCurAdData != null) {
            mCurAdData.recycle();//回收资源
            mCurAdData = null;
        }
        // While this wrapper is loading, the child being loaded is kept so the load in progress is
        // not cut off.
        if (!mIsStartLoadAd) { //外部是否正在读取,正在读取禁清除读取中的广告
            if (mCurLoadingAdData != null) {
                mCurLoadingAdData.recycle();//回收资源
                mCurLoadingAdData = null;
            }
        }
        super.recycle();
    }

    @Override
    public long getLoadAdTimeOut() {
        // Timeout of 30 seconds, given in milliseconds.
        return 30 * 1000;
    }

    @Override
    public String getName() {
        return "multi";
    }

    @Override
    public String getUnitId() {
        return "";
    }
}
