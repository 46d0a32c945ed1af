package com.ads.videos;

/**
 * One flag per VdAdLoadListener callback, named after the callback it marks.
 */
public class VdListenerCallStatus {
    public boolean calledAdLoadStart;

    public boolean calledAdLoaded;

    public boolean calledAdFaiToLoaded;

    public boolean calledAdOpen;

    public boolean calledAdRewarded;

    public boolean calledAdClick;


    public boolean calledAdClosed;
}
