/*
 * Reports a reward video's load stages, display, close, errors with a message, and completion.
 */
package com.quaveza.gcenter.sdk.interfaces;

public interface IAdRewardVideoCallBack {
    void onAdLoadStart();

    void onAdLoadSuccess();

    void onAdLoadFailure(String errorMsg);

    void onAdShow();

    void onAdClose();

    void onAdError(String errorMsg);

    void onAdComplete();
}
