/*
 * Receives the events of one VdAdData; VdAdData itself calls onVideoAdLoadStart only on the global
 * listener.
 */
package com.ads.videos;

public interface VdAdLoadListener {
    void onVideoAdLoadStart(VdAdData data);

    void onVideoAdLoaded(VdAdData data);

    void onVideoAdFaiToLoaded(VdAdData data, int errorCode, String message);

    void onVideoAdOpen(VdAdData data);

    void onVideoAdRewarded(VdAdData data);

    void onVideoAdClick(VdAdData data);

    void onVideoAdClosed(VdAdData data);
}
