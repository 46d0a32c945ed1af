/*
 * Factory for the native ad library: every view is wrapped in BaseAdViewData, and data is made
 * only for type AdSdk.AD_QTT, as QttNativeAd; any other type returns null.
 */
package com.game.ads;

import android.content.Context;
import android.view.View;

import com.ads.AdSdk;
import com.ads.natives.NativeAdData;
import com.ads.natives.NativeAdDataControl;
import com.ads.natives.NativeAdDataCreator;
import com.ads.natives.NativeAdViewData;

/**
 * Supplies BaseAdViewData for binding, and the native ad data of each platform: qtt.
 */
public class BaseAdCreator extends NativeAdDataCreator {

    @Override
    public NativeAdViewData createViewData(NativeAdDataControl adControl, View view, boolean isAdLayout) {
        return new BaseAdViewData(adControl, view, isAdLayout);
    }

    @Override
    public NativeAdData create(Context context, int type, String placementId, boolean isAppLovin) {
        if (type == AdSdk.AD_QTT) {
            return new QttNativeAd(context, placementId, isAppLovin);
        }
        return null;
    }

}
