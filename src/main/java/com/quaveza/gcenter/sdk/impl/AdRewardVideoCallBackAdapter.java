/*
 * Gives each reward-video callback an empty body. A listener can then override only the load,
 * show, close, error or complete events it cares about.
 */
package com.quaveza.gcenter.sdk.impl;

import com.quaveza.gcenter.sdk.interfaces.IAdRewardVideoCallBack;

public class AdRewardVideoCallBackAdapter implements IAdRewardVideoCallBack {
    @Override
    public void onAdLoadStart() {
    }

    @Override
    public void onAdLoadSuccess() {
    }

    @Override
    public void onAdLoadFailure(String errorMsg) {
    }

    @Override
    public void onAdShow() {
    }

    @Override
    public void onAdClose() {
    }

    @Override
    public void onAdError(String errorMsg) {
    }

    @Override
    public void onAdComplete() {
    }
}
