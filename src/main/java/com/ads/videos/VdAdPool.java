/*
 * Keeps one process-wide pool of video ad objects, one per placement key, each created on first
 * request. They are bound to the Activity given to the first init call. Until init runs,
 * getInstance returns null, and later init calls keep the first Activity. A lookup returns the
 * cached object for a key whatever platform type is asked for. removeVideoAd and recycle drop
 * entries and call recycle on each.
 */
package com.ads.videos;

import android.annotation.SuppressLint;
import android.app.Activity;

import java.util.HashMap;

public class VdAdPool {

    @SuppressLint("StaticFieldLeak")
    private static VdAdPool adPool;
    private final Activity mContext;

    public static void init(Activity context) {
        if (adPool == null) {
            adPool = new VdAdPool(context);
        }
    }

    public static VdAdPool getInstance() {
        return adPool;
    }


    private final HashMap<String, VdAdData> mAds = new HashMap<>();

    private VdAdPool(Activity context) {
        this.mContext = context;
    }

    public VdAdData getVideoAd(String placementKey) {
        VdAdData mvideoAd;
        if (mAds.containsKey(placementKey)) {
            mvideoAd = mAds.get(placementKey);
        } else {
            mvideoAd = new VideoManager(mContext, placementKey);
            mAds.put(placementKey, mvideoAd);
        }
        return mvideoAd;
    }


    public VdAdData getVideoAd(String placementKey, int platformType) {
        VdAdData mvideoAd;
        if (mAds.containsKey(placementKey)) {
            mvideoAd = mAds.get(placementKey);
        } else {
            // Without a creator, nothing is made or cached and the caller gets null.
            if (MultiVdAdData.vdAdDataCreator == null) return null;
            mvideoAd = MultiVdAdData.vdAdDataCreator.create(mContext, platformType, placementKey);
            mAds.put(placementKey, mvideoAd);
        }

        return mvideoAd;
    }


    //删除
    public void removeVideoAd(String placementKey) {
        VdAdData videoAd = mAds.get(placementKey);
        if (null != videoAd) {
            mAds.remove(placementKey);
            videoAd.recycle();
        }
    }
//回收
    public void recycle() {
        for (VdAdData bannerAd : mAds.values()) {
            bannerAd.recycle();
        }
        mAds.clear();
    }

}
