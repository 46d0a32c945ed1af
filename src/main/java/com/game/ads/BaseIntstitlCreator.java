package com.game.ads;

import android.content.Context;

import com.ads.intstitls.IntstitlAdData;
import com.ads.intstitls.IntstitlDataCreator;

/**
 * create always returns null, so this creator yields no interstitial data.
 */
public class BaseIntstitlCreator extends IntstitlDataCreator {

    @Override
    public IntstitlAdData create(Context context, int adId, String placementId) {
        return null;
    }
}
