/*
 * Adapts the GCenterSDK reward video to the ad library's VdAdData lifecycle. The constructor
 * builds one callback adapter that turns SDK events into base-class calls, and playVideoAd hands
 * it to showRewardVideoAd with the placement key as index. No SDK load request is made:
 * loadVideoAd posts videoAdLoaded and canPlay always returns true.
 */
package com.game.ads;

import android.app.Activity;

import com.ads.common.AdLog;
import com.ads.videos.VdAdData;
import com.game.ads.config.AdPriorityConfig;
import com.quaveza.gcenter.sdk.GCenterSDK;
import com.quaveza.gcenter.sdk.ads.options.RewardVideoOption;
import com.quaveza.gcenter.sdk.impl.AdRewardVideoCallBackAdapter;

public class QttVideoAd extends VdAdData {
    public static final String TAG = "QttVideoAd";
    private AdRewardVideoCallBackAdapter adListener = null;

    public QttVideoAd(Activity appActivity, String adPlacementKey) {
        super(appActivity, adPlacementKey);
        this.setCurPlatformName("qtt");
        if (adListener == null) {
            adListener = new AdRewardVideoCallBackAdapter() {
                @Override
                public void onAdLoadStart() {
                    // Start reports both started and loaded at once, so the later success callback
                    // only logs.
                    AdLog.e(TAG, "视频 qtt 广告开始加载");
                    videoAdLoadStart();
                    videoAdLoaded();
                }

                @Override
                public void onAdLoadSuccess() {
                    AdLog.e(TAG, "视频 qtt 广告加载成功");
                }

                @Override
                public void onAdLoadFailure(String errorMsg) {
                    AdLog.e(TAG, "视频 qtt 广告加载失败 " + errorMsg);
                    // Failures go to the base class with error code 1 and the SDK's message.
                    videoAdFaiToLoaded(1, errorMsg);
                }

                @Override
                public void onAdShow() {
                    AdLog.e(TAG, "视频 qtt 广告开始播放");
                    videoAdOpen();
                }

                @Override
                public void onAdClose() {
                    AdLog.e(TAG, "视频 qtt 广告关闭");
                    videoAdClosed();
                }

                @Override
                public void onAdError(String errorMsg) {
                    // Playback errors are only logged and do not reach the base class.
                    AdLog.e(TAG, "视频 qtt 广告播放错误");
                }

                @Override
                public void onAdComplete() {
                    AdLog.e(TAG, "视频 qtt 广告播放完成");
                    // Completion grants the reward; the close is reported separately by onAdClose.
                    videoAdRewarded();
                }
            };
        }
    }

    @Override
    public String getUnitId() {
        // Looks up the unit id for this placement key in the QTT table of the placement config.
        return AdPriorityConfig.VIDEO_PLACEMENT_ID_MAP.QTT.get(mPlacementKey);
    }

    @Override
    public void playVideoAd() {
        RewardVideoOption option = new RewardVideoOption();
        option.index = mPlacementKey;
        GCenterSDK.getInstance().showRewardVideoAd(mContext, option, adListener);
    }

    @Override
    public boolean canPlay() {
        return true;
    }

    @Override
    public void loadVideoAd() {
        super.loadVideoAd();
        // Posted rather than called directly, so the loaded callback arrives after loadVideoAd
        // returns.
        HANDLER_POST.post(new Runnable() {
            @Override
            public void run() {
                videoAdLoaded();
            }
        });
    }

    @Override
    public String getName() {
        return "qtt";
    }
}
