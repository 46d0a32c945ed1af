/*
 * Native or banner ad slot for the qtt network. The constructor chooses the unit id from the
 * native or banner map; loadNative clears any old ad and requests a new one, reporting load, error
 * and click to the base. bindView adds the loaded ad's view to the layout's banner container, and
 * unbind takes it out of its parent again.
 */
package com.game.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ads.AdSdk;
import com.ads.natives.NativeAdData;
import com.ads.natives.NativeAdViewData;
import com.ads.natives.NativeLoadAdListener;
import com.game.ads.config.AdPriorityConfig;

import java.util.Map;

import standin.ads.NativeAds;

/**
 * Native or banner ad of the qtt ad network. Its unit id comes from the qtt entries of the native or banner
 * priority config; the loaded ad's view goes into the banner container of the bound layout.
 */
public class QttNativeAd extends NativeAdData<NativeAdViewData> {
    private NativeAds.Ad mAd;
    private View mAdView;

    public QttNativeAd(Context context, String placementKey, boolean isNativeAd) {
        super(context, placementKey);
        setNative(isNativeAd);
        // The map is chosen by isNativeAd and indexed by placementKey, so an unknown key leaves
        // mUnitId null.
        mUnitId = (isNativeAd ? AdPriorityConfig.NATIVE_PLACEMENT_ID_MAP : AdPriorityConfig.BANNER_PLACEMENT_ID_MAP).QTT.get(placementKey);
    }

    @Override
    public void loadNative(NativeLoadAdListener listener) {
        super.loadNative(listener);
        // Cleared first so bindView does nothing until the new ad arrives.
        mAd = null;
        NativeAds.load(mContext, mUnitId, new NativeAds.Listener() {
            @Override
            public void onLoaded(NativeAds.Ad ad) {
                mAd = ad;
                onAdLoadFinish();
            }

            @Override
            public void onFailed(String message) {
                onAdError(AD_ERROR, message);
            }

            @Override
            public void onClicked() {
                onNativeAdClick();
            }
        });
    }

    @Override
    public void bindView(NativeAdViewData viewData) {
        // Needs a loaded ad and a BaseAdViewData layout with a banner container; otherwise the
        // view is left untouched.
        if (mAd == null || !(viewData instanceof BaseAdViewData)) {
            return;
        }
        BaseAdViewData baseViewData = (BaseAdViewData) viewData;
        if (baseViewData.mBannerAdView == null) {
            return;
        }
        // Removes the previous ad view first, so the container never holds two.
        unbind(viewData);
        mAdView = mAd.createView(viewData.view.getContext());
        baseViewData.mBannerAdView.addView(mAdView);
        // Both flags are set because the ad view supplies its own content, so updateLoadingView
        // treats loading as done.
        baseViewData.mIsLoadIConComplete = true;
        baseViewData.mIsLoadCoverComplete = true;
        baseViewData.updateLoadingView();
    }

    @Override
    public void unbind(NativeAdViewData viewData) {
        // Removes the view from whatever parent holds it, not only the bound container.
        if (mAdView != null && mAdView.getParent() != null) {
            ((ViewGroup) mAdView.getParent()).removeView(mAdView);
        }
        mAdView = null;
    }

    @Override
    protected Map<String, String> getIDs() {
        // Unit ids for this class are set in the constructor, not through this map.
        return null;
    }

    @Override
    public int getAdPlatform() {
        return AdSdk.AD_QTT;
    }

    @Override
    public String getName() {
        return "qtt";
    }
}
