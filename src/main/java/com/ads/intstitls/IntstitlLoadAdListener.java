/*
 * Callbacks from IntstitlAdData for load start, load success, failure, open, click and close;
 * IntstitlAdDataMulti implements them to combine its children.
 */
package com.ads.intstitls;

public interface IntstitlLoadAdListener {

    void onAdLoaded(IntstitlAdData adData);

    void onAdFailedToLoad(IntstitlAdData adData);

    void onAdLoadStart(IntstitlAdData adData);

    void onAdOpen(IntstitlAdData adData);

    void onAdClick(IntstitlAdData adData);

    void onAdClosed(IntstitlAdData adData);

}
