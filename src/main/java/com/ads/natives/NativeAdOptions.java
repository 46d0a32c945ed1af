/*
 * Holds the settings for one native or banner ad request. Each setter returns the same object so
 * calls can be chained. reset restores the defaults, apply copies most fields from another
 * instance, and into passes this object with a view to the controller for binding. isNativeAd
 * decides whether NativeAdMultiData reads the native or the banner priority tables.
 */
package com.ads.natives;

import android.app.Activity;
import android.view.View;

public class NativeAdOptions {
    private String adId;
    private int viewId;
    private long expireTime;
    private boolean impressionOnceOnly;
    private boolean mBindImmediately = true;
    private boolean clickedThenReload;
    private boolean mShowNameAndAdFlag = true;
    private boolean waitPicturesDownload = true;
    /**
     * Copied into each child ad by NativeAdPool and NativeAdMultiData, and restored to 5 by reset.
     */
    private int mAdChoicesPlacement = 5;
    private boolean mUseMediaView;
    private boolean isNativeAd = false;
    private Activity activity = null;

    /**
     * Assigned outside this class; it must be set before into is called, or into throws a
     * NullPointerException.
     */
    NativeAdDataControl mControlor;

    public NativeAdOptions setAdChoicesPlacement(int placement) {
        mAdChoicesPlacement = placement;
        return this;
    }

    /**
     * With the default true, binding is told to wait for picture downloads; the flag is passed to
     * every child ad.
     */
    public NativeAdOptions setWaitPicturesDownload(boolean wait) {
        this.waitPicturesDownload = wait;

        return this;
    }

    public NativeAdOptions setBindImmediately(boolean bind) {
        this.mBindImmediately = bind;
        return this;
    }

    public NativeAdOptions setClickedThenReload(boolean reload) {
        this.clickedThenReload = reload;
        return this;
    }

    public NativeAdOptions setShowNameAndAdFlag(boolean show) {
        this.mShowNameAndAdFlag = show;
        return this;
    }

    public NativeAdOptions setUseMediaView(boolean use) {
        this.mUseMediaView = use;
        return this;
    }

    public NativeAdOptions setAdId(String id) {
        this.adId = id;
        return this;
    }

    public NativeAdOptions setViewId(int viewId) {
        this.viewId = viewId;
        return this;
    }

    public NativeAdOptions setExpireTime(long expireTime) {
        this.expireTime = expireTime;
        return this;
    }

    public NativeAdOptions setImpressionOnceOnly(boolean isOnce) {
        this.impressionOnceOnly = isOnce;
        return this;
    }

    public NativeAdOptions setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    /**
     * expireTime returns to NativeAdData.EXPIRE_TIME_DEFAULT, while a new object starts at 0.
     */
    public void reset() {
        this.adId = null;
        this.viewId = 0;
        // reset() sets impressionOnceOnly to true, while a new object starts with false.
        // isNativeAd and activity are not touched.
        this.expireTime = NativeAdData.EXPIRE_TIME_DEFAULT;
        this.mBindImmediately = true;
        this.clickedThenReload = false;
        this.impressionOnceOnly = true;
        this.mShowNameAndAdFlag = true;
        this.waitPicturesDownload = true;
        this.mAdChoicesPlacement = 5;
        this.mUseMediaView = false;
    }

    /**
     * Passing this object itself does nothing. mBindImmediately, mAdChoicesPlacement and activity
     * keep their current values, while isNativeAd is copied.
     */
    public void apply(NativeAdOptions options) {
        if(options == this) {
            return;
        }

        this.adId = options.adId;
        this.viewId = options.viewId;
        this.expireTime = options.expireTime;
        this.impressionOnceOnly = options.impressionOnceOnly;
        this.clickedThenReload = options.clickedThenReload;
        this.mShowNameAndAdFlag = options.mShowNameAndAdFlag;
        this.waitPicturesDownload = options.waitPicturesDownload;
        this.mUseMediaView = options.mUseMediaView;
        this.isNativeAd = options.isNativeAd;
    }

    public boolean isWaitPicturesDownload() {
        return waitPicturesDownload;
    }

    public int getViewId() {
        return viewId;
    }

    public String getAdId() {
        return adId;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public boolean isBindImmediately() {
        return mBindImmediately;
    }

    public boolean isImpressionOnceOnly() {
        return impressionOnceOnly;
    }

    public boolean isShowNameAndAdFlag() {
        return mShowNameAndAdFlag;
    }

    public boolean isClickedThenReload() {
        return clickedThenReload;
    }

    public int getAdChoicesPlacement() {
        return mAdChoicesPlacement;
    }

    /**
     * The controller receives this options object together with the view.
     */
    public void into(View view) {
        mControlor.bind(view, this);
    }

    public boolean isUseMediaView() {
        return mUseMediaView;
    }

    public boolean isNativeAd() {
        return isNativeAd;
    }

    /**
     * Unlike the other setters this one returns void, so it cannot end a chain of calls.
     */
    public void setNativeAd(boolean nativeAd) {
        isNativeAd = nativeAd;
    }

    public Activity getActivity() {
        return activity;
    }

}
