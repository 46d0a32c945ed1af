/*
 * Callbacks through which an ad reports its load start, finish, impression, error and click.
 */
package com.ads.natives;

public interface NativeLoadAdListener {
    void onAdLoadStart(NativeAdData adData);
    void onAdLoadFinish(NativeAdData adData);
    void onAdImpression(NativeAdData adData);
    void onAdError(NativeAdData adData, Object error, String msg);
    void onAdClick(NativeAdData adData);
}
