/*
 * The same ad events as NativeLoadAdListener plus resource-load completion, each paired with the
 * view the ad belongs to.
 */
package com.ads.natives;

import android.view.View;

public interface NativeLoadAdViewListener {
    void onAdLoadStart(View view, NativeAdData adData);
    void onAdResourceLoadFinish(View view, NativeAdData adData);
    void onAdLoadFinish(View view, NativeAdData adData);
    void onAdImpression(View view, NativeAdData adData);
    void onAdError(View view, NativeAdData adData, Object extra, String msg);
    void onAdClick(View view, NativeAdData adData);
}
