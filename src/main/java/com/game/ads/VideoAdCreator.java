package com.game.ads;

import android.app.Activity;

import com.ads.videos.VdAdData;
import com.ads.videos.VdAdDataCreator;

public class VideoAdCreator extends VdAdDataCreator {
    /**
     * Type 21 maps to QttVideoAd. Any other type yields null.
     */
    @Override
    public VdAdData create(Activity appActivity, int type, String placementId) {
        // 21: qtt video ads
        if (type == 21) {
            return new QttVideoAd(appActivity,  placementId);
        }
        return null;
    }
}
