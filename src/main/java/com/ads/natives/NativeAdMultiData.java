/*
 * Wraps several per-platform native ads behind one NativeAdData. loadNative builds one child per
 * platform id in priority order and starts each child with this object as its listener. Every
 * child's finish or error runs showAd, which picks the earliest child in the order that has an ad,
 * but only once every child before it has finished loading. The result goes to this object's own
 * listener, and the other children are recycled. A static map keyed by placement key remembers
 * whether the last load was shown, and the next load uses that to decide whether to swap the first
 * two platforms.
 */
package com.ads.natives;

import android.content.Context;

import com.ads.PlacementStatus;
import com.ads.common.PlacementPriority;

import java.util.HashMap;
import java.util.Map;

public class NativeAdMultiData extends NativeAdData implements NativeLoadAdListener{

    /**
     * Children in priority order, filled from slot 0 with no gaps; the first null marks the end of
     * the filled part, which showAd and recycle rely on to stop.
     */
    private NativeAdData[] mAdPlatformList;
    private NativeAdData mCurrentAd;
    /**
     * Platform ids in priority order; while null, loadNative only resets state and starts no
     * child.
     */
    private int[] mAdPlatformOrder = null;
    private int mImpressionTimes;
    /**
     * Shared by every instance and keyed by placement key; true means the last load at that key
     * got an impression.
     */
    private static Map<String, Boolean> LAST_IMPRESSIONS = new HashMap<>();
    /**
     * When true, a load that follows a shown load swaps the first two platforms of the order.
     */
    boolean mIsSwapFirstTwo = false;

    public NativeAdData getCurrentAd() {
        return mCurrentAd;
    }

    @Override
    public String getCurrentName() {
        // Any child name starting with "admob" is reported as plain "admob", for example "admob_x"
        // gives "admob"; with no chosen child this object's own name is used.
        if (mCurrentAd != null) {
            String name = mCurrentAd.getName();

            if (name != null && name.startsWith("admob")) {
                return "admob";
            }

            return mCurrentAd.getName();
        }

        return getName();
    }

    @Override
    public String getPlacementId() {
        if (mCurrentAd != null) {
            return mCurrentAd.getPlacementId();
        }

        return super.getPlacementId();
    }

    @Override
    protected Map<String, String> getIDs() {
        return null;
    }

    @Override
    public boolean isExpire(long loadTime) {
        if (mCurrentAd != null) {
            return mCurrentAd.isExpire(loadTime);
        }
        return super.isExpire(loadTime);
    }

    @Override
    public void setImpression(boolean impression) {
        // Only true is counted, but both values are stored in the map and copied to the chosen
        // child so the two agree on impression state.
        if (impression) {
            mImpressionTimes++;
        }
        
        super.setImpression(impression);
        LAST_IMPRESSIONS.put(getPlacementKey(), impression);
        if (mCurrentAd != null) {
            mCurrentAd.mImpression = mImpression;
        }
    }

    @Override
    public void loadNative(NativeLoadAdListener listener) {
        // Read before the entry is reset to false, so a single impression affects only the next
        // load at this key. Example: order [3,1,4], last load shown, swap enabled: this load uses
        // [1,3,4], and the following load swaps again only if this one is shown too.
        Boolean lastImpression = LAST_IMPRESSIONS.get(getPlacementKey());
        boolean impression = lastImpression == null ? false : lastImpression;

        LAST_IMPRESSIONS.put(getPlacementKey(), false);

        super.loadNative(listener);
        // Cleared before the early return so getters fall back to this object's own values until a
        // new child is chosen.
        mCurrentAd = null;
        if (mContext == null || mAdPlatformOrder == null) {
            return;
        }

        // Sized once to the order's length and reused by later loads until recycle drops it.
        if (mAdPlatformList == null) {
            mAdPlatformList = new NativeAdData[mAdPlatformOrder.length];
        }

        if (mAdPlatformList.length > 1 && mIsSwapFirstTwo && impression) {
            // A global order is copied in the constructor; a per-placement one is the table's array.
            PlacementStatus.swapFirstTwo(mAdPlatformOrder);
        }

        int index = 0;
        for (int i = 0; i < mAdPlatformOrder.length; i++) {
            int platform = mAdPlatformOrder[i];
            // platform 2 is only loaded when it is first in the order
            if (platform == 2 && i > 0) {
                continue;
            }

            // A null or invalid child is skipped without advancing index, which keeps the filled
            // slots contiguous.
            NativeAdData data = NativeAdDataControl.S_AD_DATA_CREATOR.create(mContext, platform, this.mPlacementKey, isNative);
            if (data != null && data.isValidate()) {
                if (activity != null) {
                    data.setActivity(activity);
                }

                mAdPlatformList[index] = data;
                data.setIsShowNameAndAdFlag(mIsShowNameAndAdFlag);
                data.setWaitPicturesDownload(mWaitPicturesDownload);
                data.setAdChoicesPlacement(mAdChoicesPlacement);
                data.setUseMediaView(mUseMediaView);

                index++;
            }
        }

        // This object is the listener for every child, so each child's finish or error
        // runs showAd. Children start only after every slot is filled.
        NativeAdData[] list = mAdPlatformList;
        // The loop also stops once mHasAd is true, so a child whose callback has already chosen an
        // ad keeps the later children from starting.
        for (int i = 0; i < index && !mHasAd; i++) {
            list[i].loadNative(this);
        }
    }

    @Override
    public void recycle() {
        super.recycle();
        if (mAdPlatformList == null) {
            return;
        }

        // Stops at the first null because the filled slots are contiguous from slot 0.
        for (int i = 0; i < mAdPlatformList.length; i++) {
            NativeAdData data = mAdPlatformList[i];
            if (data == null) {
                break;
            }
            data.recycle();
            mAdPlatformList[i] = null;
        }
        mAdPlatformList = null;
    }

    @Override
    public void onAdLoadStart(NativeAdData adData) {
        // Reports each child's start to the outer listener, passing the child rather than this
        // object.
        if (mLoadAdListener != null) {
            mLoadAdListener.onAdLoadStart(adData);
        }
    }

    @Override
    public void onAdLoadFinish(NativeAdData adData) {
        showAd();
    }

    @Override
    public void onAdImpression(NativeAdData adData) {

    }

    @Override
    public void onAdError(NativeAdData adData, Object extra, String msg) {
        showAd();
    }

    @Override
    public void onAdClick(NativeAdData adData) {
        onNativeAdClick(adData);
    }

    @Override
    public void bindView(NativeAdViewData viewData) {
        // With no chosen child, the base binding is used, and after a failed load the view is
        // filled with defaults.
        if (mCurrentAd == null) {
            super.bindView(viewData);

            if (isLoadedError()) {
                setDataByDefault(viewData);
            }

            return;
        }

        // The chosen child gets this object's impression-once setting before it binds, so that
        // setting applies to the child's binding.
        mCurrentAd.setImpressionOnceOnly(mImpressionOnceOnly);
        mCurrentAd.bindView(viewData);
    }

    @Override
    public void unbind(NativeAdViewData viewData) {
        if (mCurrentAd != null) {
            mCurrentAd.unbind(viewData);
        }
    }

    @Override
    public void setIsShowNameAndAdFlag(boolean isShow) {
        // Children that already exist are updated here; children created later get the flag in
        // loadNative.
        super.setIsShowNameAndAdFlag(isShow);

        if (mAdPlatformList != null) {
            for (NativeAdData data : mAdPlatformList) {
                if (data != null) {
                    data.setIsShowNameAndAdFlag(isShow);
                }
            }
        }
    }

    @Override
    public String getIconUrl() {
        if (mCurrentAd != null) {
            return mCurrentAd.getIconUrl();
        }

        return super.getIconUrl();
    }

    @Override
    public void setWaitPicturesDownload(boolean wait) {
        super.setWaitPicturesDownload(wait);
        if (mAdPlatformList != null) {
            for (NativeAdData data : mAdPlatformList) {
                if (data != null) {
                    data.setWaitPicturesDownload(wait);
                }
            }
        }
    }

    @Override
    public int getAdPlatform() {
        return 0;
    }

    @Override
    public String getName() {
        return "admulti";
    }

    public NativeAdMultiData(Context context, String key, NativeAdOptions options) {
        super(context, key);

        PlacementPriority placementPriority = null;

        // The native or banner per-placement table is chosen by options.isNativeAd().
        if (options.isNativeAd()) {
            if (NativeAdDataControl.sPlacementPlatformPriority != null && NativeAdDataControl.sPlacementPlatformPriority.get(key) != null) {
                placementPriority = NativeAdDataControl.sPlacementPlatformPriority.get(key);
            }
        } else {
            if (!options.isNativeAd() && NativeAdDataControl.sBannerPlacementPlatformPriority != null
                    && NativeAdDataControl.sBannerPlacementPlatformPriority.get(key) != null) {
                placementPriority = NativeAdDataControl.sBannerPlacementPlatformPriority.get(key);
            }
        }

        if (placementPriority != null) {
            // The per-placement array is used as is, so swapping it in loadNative changes the
            // table's copy.
            mAdPlatformOrder = placementPriority.list;
            mIsSwapFirstTwo = placementPriority.swapFirstTwo;
        }

        // With no per-placement entry, the global order is cloned. If the global order is null
        // too, the order stays null.
        if (mAdPlatformOrder == null) {
            if (options.isNativeAd()) {
                mAdPlatformOrder = NativeAdDataControl.sNativeAdPlatformPriority == null ? null : NativeAdDataControl.sNativeAdPlatformPriority.clone();
                mIsSwapFirstTwo = NativeAdDataControl.sNativeAdPlatformSwap;
            } else {
                mAdPlatformOrder = NativeAdDataControl.sBannerAdPlatformPriority == null ? null : NativeAdDataControl.sBannerAdPlatformPriority.clone();
                mIsSwapFirstTwo = NativeAdDataControl.sBannerAdPlatformSwap;
            }
        }
    }

    /**
     * Example with children [A,B,C]: if B finishes with an ad while A is still loading, the scan
     * stops at A and nothing is reported. When A then errors, B is chosen, onAdLoadFinish fires,
     * and A and C are recycled.
     */
    private void showAd() {
        // Once a child is chosen, later child callbacks do nothing.
        if (mHasAd) {
            return;
        }

        if (mAdPlatformList == null) {
            return;
        }

        NativeLoadAdListener listener = mLoadAdListener;

        boolean loaded = true;
        // loaded ends false only when an unfinished child comes before any child with an ad.
        for (int i = 0; i < mAdPlatformList.length; i++) {
            NativeAdData data = mAdPlatformList[i];

            if (data == null) {
                break;
            }

            if (!data.isLoaded()) {
                loaded = false;
                break;
            }

            if (data.hasAd()) {
                mCurrentAd = data;
                mHasAd = true;
                break;
            }
        }

        this.setLoaded(loaded);

        if (this.isLoaded()) {
            mLastLoadTime = System.currentTimeMillis();
            if (mHasAd) {
                if (listener != null) {
                    listener.onAdLoadFinish(this);
                }
            } else {
                // Every filled child finished and none had an ad, so the failure is reported with
                // code 0 and an empty message.
                if (listener != null) {
                    listener.onAdError(this, 0, "");
                }
            }

            // Children after the chosen one are recycled even if they are still loading.
            for (NativeAdData data : mAdPlatformList) {
                if (data != null && data != mCurrentAd) {
                    data.recycle();
                }
            }
        }
    }
}
