/*
 * Drives one reward-video placement for the Unity game: playVideo plays at once when the control
 * can play, otherwise it requests a load and plays on the loaded callback. The listener set on
 * each playVideo relays start, open, click, reward and close to the Unity object "[Channel]" with
 * the placement key. isReward records whether the reward fired during this play, and
 * isNeedSendFailCallback whether a play waits on a load.
 */
package com.game.ads;

import android.app.Activity;

import com.ads.common.AdLog;
import com.ads.videos.VdAdControl;
import com.ads.videos.VdAdData;
import com.ads.videos.VdAdLoadListener;
import com.unity3d.player.UnityPlayer;

public class VideoAdModule {

    private String TAG = "VideoAdModule";
    private Activity appActivity;
    private VdAdControl vdAdControl = null;
    /**
     * Cleared on each playVideo and set by the rewarded callback; read on close to decide whether
     * onVideoAdRewarded goes first.
     */
    private boolean isReward = false;

    private String adPlacementKey = "";


    /**
     * True only while a playVideo waits on a load; it gates both the deferred play and the failure
     * message to Unity.
     */
    private boolean isNeedSendFailCallback = false;

    public VideoAdModule(Activity context, String adPlacementKey) {
        appActivity = context;
        this.adPlacementKey = adPlacementKey;
        vdAdControl = new VdAdControl(adPlacementKey);
    }

    /**
     * Starts a load on the control; its callbacks reach the listener from the latest playVideo, if
     * any.
     */
    public void preLoad(String key) {
        vdAdControl.loadVideoAd();
    }

    public boolean preLoadSuccess(String key) {
        if (vdAdControl == null)
            return false;
        return vdAdControl.canPlay();
    }

    public void playVideo(String key) {
        // The listener is replaced on every play, which also clears isReward.
        setAdListener();
        if (preLoadSuccess(key)) {
            vdAdControl.playVideoAd();
        } else {
            // Set before loading so the loaded or failed callback knows a play is pending.
            isNeedSendFailCallback = true;
            vdAdControl.loadVideoAd();
        }
    }

    private void setAdListener() {
        // 视频广告监听
        isReward = false;
        vdAdControl.setLoadListener(new VdAdLoadListener() {
            @Override
            public void onVideoAdLoadStart(VdAdData adData) {
                AdLog.v(TAG, "视频测试-control  onVideoAdLoadStart");
                UnityPlayer.UnitySendMessage("[Channel]", "onVideoAdLoadStart", adPlacementKey);
            }

            @Override
            public void onVideoAdLoaded(VdAdData adData) {
                AdLog.v(TAG, "视频测试-control onVideoAdLoaded");
                // A deferred load requested by playVideo clears the failure flag and plays the ad.
                if (isNeedSendFailCallback) {
                    isNeedSendFailCallback = false;
                    vdAdControl.playVideoAd();
                }
            }

            @Override
            public void onVideoAdFaiToLoaded(VdAdData adData, int errorCode, String errorStr) {
                AdLog.v(TAG, "视频测试-control onVideoAdFaiToLoaded errorCode =" + errorCode + " errorStr =" + errorStr);
                // The failure reaches Unity only while a play was waiting; the flag is then
                // cleared so a later load does not act on it.
                sendLoadAdFail(adData.getCurPlatformName());
                isNeedSendFailCallback = false;
            }

            @Override
            public void onVideoAdOpen(VdAdData adData) {
                AdLog.v(TAG, "视频测试-control onVideoAdOpen");
                UnityPlayer.UnitySendMessage("[Channel]", "onVideoAdOpen", adPlacementKey);
            }

            @Override
            public void onVideoAdRewarded(VdAdData adData) {
                AdLog.v(TAG, "视频测试-control onVideoAdRewarded");
                isReward = true;
            }

            @Override
            public void onVideoAdClick(VdAdData adData) {
                AdLog.v(TAG, "视频测试-control onVideoAdClick");
                UnityPlayer.UnitySendMessage("[Channel]", "onVideoAdClick", adPlacementKey);
            }

            @Override
            public void onVideoAdClosed(VdAdData adData) {
                AdLog.v(TAG, "视频测试-control onVideoAdClosed");
                sendClose();
            }
        });
    }

    public void recycle() {
        if (vdAdControl != null)
            vdAdControl.recycle();
    }

    private void sendClose() {
        AdLog.v(TAG, "视频测试-control sendClose " + isReward);

        // A rewarded play sends onVideoAdRewarded then onVideoAdClosed; a close without reward
        // sends only onVideoAdClosed.
        if (isReward) {
            UnityPlayer.UnitySendMessage("[Channel]", "onVideoAdRewarded", adPlacementKey);
        }
        UnityPlayer.UnitySendMessage("[Channel]", "onVideoAdClosed", adPlacementKey);
        recycle();
    }

    private void sendLoadAdFail(String key) {
        AdLog.v(TAG, "视频测试-control sendLoadAdFail " + key + " isNeedSendFailCallback " + isNeedSendFailCallback);

        if (isNeedSendFailCallback)
            UnityPlayer.UnitySendMessage("[Channel]", "onVideoAdFaiToLoaded", adPlacementKey);
    }

}
