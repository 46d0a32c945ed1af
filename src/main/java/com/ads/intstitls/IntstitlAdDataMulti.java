/*
 * Wraps one placement key around a list of platform ads built in priority order and reports their
 * combined state as a single ad. loadAd takes the placement's own priority or the global one from
 * IntstitlAdControl, rebuilds the children through the creator when that array reference changes,
 * subscribes to every valid child and starts all their loads together. It reports loaded on the
 * first child that can show, failed only when every child has failed, and shows the first valid
 * ready child in list order. Opening the first child lets the next load apply the swap of the
 * first two entries.
 */
package com.ads.intstitls;

import android.content.Context;

import com.ads.PlacementStatus;
import com.ads.common.AdLog;
import com.ads.common.PlacementPriority;

import java.util.Map;

public class IntstitlAdDataMulti extends IntstitlAdData implements IntstitlLoadAdListener {
    /**
     * Set through IntstitlAdControl.setInterstitialDataCreator and called once per platform number
     * when the list is built.
     */
    static IntstitlDataCreator S_AD_INTERSTITIAL_DATA_CREATOR;
    String TAG = "multiInterstitialData";

    private IntstitlAdData[] mAdPlatformList = null;

    private int[] mAdPlatformOrder = null;
    private boolean mCanSwapPriority = false;//是否可以交换优先级，首位广告展示后为 true


    public IntstitlAdDataMulti(Context context, String placementKey) {
        super(context, placementKey);
        // Loads the "multi" show limit that isValidate and adOpened read.
        loadAdLimit();


    }

    @Override
    protected Map<String, String> getUnitIds() {
        return null;
    }

    @Override
    public String getName() {
        return "multi";
    }

    @Override
    public void recycle() {
        super.recycle();
        recycleList();
    }


    private void recycleList() {
        if (mAdPlatformList != null) {
            for (IntstitlAdData adData : mAdPlatformList) {
                if (adData != null) {
                    adData.recycle();
                }

            }
            mAdPlatformList = null;
        }
    }

    @Override
    public void checkTimeOutAd() {
        // Called by the pool's timer; unlike the base version it reloads every child each time,
        // without checking cache age or whether the child can show.
        if (mAdPlatformList == null) {
            return;
        }

        for (IntstitlAdData adData : mAdPlatformList) {
            if (adData != null) {
                adData.loadAd();
            }

        }
    }


    @Override
    protected boolean show() {
        if (mAdPlatformList == null) {
            return false;
        }
        for (IntstitlAdData adData : mAdPlatformList) {
            // Children are tried in list order; a ready child over its limit or inside the global
            // gap is passed over for the next one.
            if (adData != null && adData.isValidate() && adData.canShow()) {
                return adData.showAd();
            }
        }
        return false;

    }

    @Override
    protected boolean canShow() {

        if (mAdPlatformList == null) {
            return false;
        }

        for (IntstitlAdData adData : mAdPlatformList) {
            if (adData != null && adData.isValidate() && adData.canShow()) {
                return true;
            }
        }
        return false;


    }


    private boolean canShow(IntstitlAdData curData) {

        if (curData != null) {
            return curData.canShow();
        }

        return false;
    }


    @Override
    public void loadAd() {
        // A load still in flight, until adLoaded, adFailToLoad or the 24 s timeout clears
        // mStartLoading, makes this call a no-op.
        if (mStartLoading) {//相当于reload
            return;
        }
        boolean sswap = this.mCanSwapPriority;
        // Read and cleared here, so one opening of the first child permits at most one swap.
        this.mCanSwapPriority = false;//不能交换优先级，至为false


        super.loadAd();


        final Context context = mContext;
        if (context == null) {
            return;
        }

        int[] list;
        boolean swapFirstTwo;
        if (IntstitlAdControl.sPlacementPlatformPriority != null && IntstitlAdControl.sPlacementPlatformPriority.get(mPlacementKey) != null) {
            PlacementPriority placementPriority = IntstitlAdControl.sPlacementPlatformPriority.get(mPlacementKey);
            list = placementPriority.list;
            swapFirstTwo = placementPriority.swapFirstTwo;

        } else {
            list = IntstitlAdControl.sAdPlatformOrder;
            swapFirstTwo = IntstitlAdControl.sIsSwapFirstTwo;

        }


        // Reference comparison: a different array object, even with the same numbers, recycles and
        // drops the old children.
        if (list != mAdPlatformOrder) {
            recycleList();//广告填充策略不同，回收广告池
            mAdPlatformOrder = list;

        }


        if (sswap && swapFirstTwo) {//是否可以交换优先级
            PlacementStatus.swapFirstTwo(mAdPlatformList);
        }


        if (mAdPlatformOrder == null) {
            return;
        }


        // Slots are filled from the front with valid children only, so with order [3, 1, 2] and
        // platform 1 rejected the list is [ad3, ad2, null]; null slots are skipped everywhere.
        if (mAdPlatformList == null || mAdPlatformList.length == 0) {

            mAdPlatformList = new IntstitlAdData[mAdPlatformOrder.length];
            int loc = 0;

            for (int adPlatform : mAdPlatformOrder) {
                IntstitlAdData adData = S_AD_INTERSTITIAL_DATA_CREATOR.create(context, adPlatform, mPlacementKey);

                if (adData != null) {
                    adData.loadAdLimit();//加载广告平台的展示次数限制
                    if (adData.isValidate()) {//需要校验广告位id和广告展示次数限制都通过
                        AdLog.v(TAG, "创建读取 sdk: " + adData.getCurAdName());
                        mAdPlatformList[loc] = adData;
                        loc++;
                    } else {
                        AdLog.v("AdLimit_interstitial_" + adData.getName(), adData.getName() + " interstitial 广告id为空或者广告受限制，不创建");
                    }
                }
            }
        }


        // All valid children load in parallel; priority only decides which ready child show picks.
        for (IntstitlAdData adData : mAdPlatformList) {
            if (adData != null && adData.isValidate()) {
                adData.setListener(this);
                AdLog.v(TAG, "缓存读取 sdk: " + adData.getCurAdName());
                adData.loadAd();
            }

        }//按照优先级依次加载广告

    }

    @Override
    public void onAdLoadStart(IntstitlAdData adData) {
    }

    @Override
    public void onAdLoaded(IntstitlAdData adData) {
        // Only the first child that becomes showable reports upward; mHasAd stays true until the
        // next load, a close or a failure clears it.
        if (canShow(adData)) {

            if (mHasAd) {//在广告可以展示的前提下，判断上一个 mHasAd 状态, 避免多次触发播放回调
                return;
            }

            adLoaded();
        }
    }

    @Override
    public void onAdFailedToLoad(IntstitlAdData adData) {
        // Null slots are ignored and the wrapper fails only when every child has mIsLoadFail set;
        // with two of three children failed, failed ends false.
        if (mAdPlatformList != null && mAdPlatformList.length > 0) {//所有平台都加载失败才算失败

            boolean failed = true;

            for (IntstitlAdData curData : mAdPlatformList) {
                if (curData != null) {
                    failed = curData.mIsLoadFail && failed;
                }
            }
            if (failed) {

                adFailToLoad();

            }
        }

    }


    @Override
    public void onAdOpen(IntstitlAdData adData) {
        // Index 0 is the top-priority child; showing it allows the next loadAd to swap when the
        // priority in use enables swapFirstTwo.
        if (mAdPlatformList[0] == adData) {//如果展示的广告是第一个广告，标记下次加载时可以交换优先级
            mCanSwapPriority = true;

        }
        adOpened();
    }

    @Override
    public void onAdClick(IntstitlAdData adData) {
        adClicked();

    }


    @Override
    public void onAdClosed(IntstitlAdData adData) {
        adClosed();

    }


    @Override
    public long getLoadAdTimeOut() {
        // 6000 * 4 = 24000 ms for the whole group of child loads.
        return super.getLoadAdTimeOut() * 4;
    }

    @Override
    protected void clearData() {

    }
}
