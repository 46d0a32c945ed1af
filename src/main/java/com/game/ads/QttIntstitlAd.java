/*
 * Interstitial ad slot for the qtt network. loadAd marks the load start and requests an ad; the
 * listener stores the loaded ad and passes load, failure, shown, click and close events to the
 * base class. canShow and show both need a loaded ad, and clearData drops it.
 */
package com.game.ads;

import android.app.Activity;
import android.content.Context;

import com.ads.common.AdLog;
import com.ads.intstitls.IntstitlAdData;
import com.game.ads.config.AdPriorityConfig;

import java.util.Map;

import standin.ads.InterstitialAds;

/**
 * Interstitial of the qtt ad network. Its unit ids come from the qtt entries of the interstitial priority
 * config; the ad is shown over the pool's activity.
 */
public class QttIntstitlAd extends IntstitlAdData {
    public static final String TAG = "QttIntstitlAd";
    private InterstitialAds.Ad mAd;

    public QttIntstitlAd(Context context, String placementKey) {
        super(context, placementKey);
    }

    @Override
    public String getName() {
        return "qtt";
    }

    @Override
    protected Map<String, String> getUnitIds() {
        // Map from placement key to unit id.
        return AdPriorityConfig.INTERSTITIAL_PLACEMENT_ID_MAP.QTT;
    }

    @Override
    public void loadAd() {
        super.loadAd();
        // Load start is reported before the request, so the later load or failure callback follows
        // it.
        adLoadStart();
        InterstitialAds.load(mContext, mUnitId, new InterstitialAds.Listener() {
            @Override
            public void onLoaded(InterstitialAds.Ad ad) {
                // Stored before adLoaded is reported, so canShow already sees the ad when the base
                // reacts.
                mAd = ad;
                adLoaded();
            }

            @Override
            public void onFailed(String message) {
                AdLog.e(TAG, "插屏 qtt 广告加载失败 " + message);
                adFailToLoad();
            }

            @Override
            public void onShown() {
                adOpened();
            }

            @Override
            public void onClicked() {
                adClicked();
            }

            @Override
            public void onClosed() {
                adClosed();
            }
        });
    }

    @Override
    protected boolean show() {
        // False when no ad is held or the context is not an Activity; otherwise the ad's own show
        // result.
        return mAd != null && mContext instanceof Activity && mAd.show((Activity) mContext);
    }

    @Override
    protected boolean canShow() {
        // Needs the base's mHasAd flag as well as a loaded ad that reports itself ready.
        return mHasAd && mAd != null && mAd.isReady();
    }

    @Override
    protected void clearData() {
        mAd = null;
    }
}
