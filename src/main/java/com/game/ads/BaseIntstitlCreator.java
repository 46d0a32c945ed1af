/*
 * Interstitial factory for the ad library: adId AdSdk.AD_QTT yields a QttIntstitlAd for the
 * placement, any other id returns null.
 */
package com.game.ads;

import android.content.Context;

import com.ads.AdSdk;
import com.ads.intstitls.IntstitlAdData;
import com.ads.intstitls.IntstitlDataCreator;

/**
 * Yields the interstitial data of each platform: qtt.
 */
public class BaseIntstitlCreator extends IntstitlDataCreator {

    @Override
    public IntstitlAdData create(Context context, int adId, String placementId) {
        if (adId == AdSdk.AD_QTT) {
            return new QttIntstitlAd(context, placementId);
        }
        return null;
    }
}
