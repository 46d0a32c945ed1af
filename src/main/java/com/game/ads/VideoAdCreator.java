package com.game.ads;

import android.app.Activity;

import com.ads.AdSdk;
import com.ads.videos.VdAdData;
import com.ads.videos.VdAdDataCreator;

public class VideoAdCreator extends VdAdDataCreator {
    /**
     * Type AD_QTT maps to QttVideoAd. Any other type yields null.
     */
    @Override
    public VdAdData create(Activity appActivity, int type, String placementId) {
        // qtt video ads
        if (type == AdSdk.AD_QTT) {
            return new QttVideoAd(appActivity,  placementId);
        }
        return null;
    }
}
