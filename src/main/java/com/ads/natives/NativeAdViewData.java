/*
 * Binds one ad to one view and acts as that ad's load listener. It forwards each event together
 * with its view to the control. Because it extends NativeAdOptions, its own settings travel with
 * it into binding. Subclasses find their child views in initView and supply the view that handles
 * clicks.
 */
package com.ads.natives;

import android.view.View;

public abstract class NativeAdViewData extends NativeAdOptions implements NativeLoadAdListener {
    public NativeAdData adData;
    public View view;
    public boolean mIsLoadCoverComplete;
    public boolean mIsLoadIConComplete;
    private boolean isNative;
    private NativeAdDataControl mAdControl;

    /**
     * initView runs from here, before a subclass's own field initializers, so fields a subclass
     * assigns in their declarations are not yet set inside initView.
     */
    public NativeAdViewData(NativeAdDataControl adControl, View view, boolean isNative) {
        mAdControl = adControl;
        this.view = view;
        this.isNative = isNative;
        initView();
    }

    public abstract void initView();
    public abstract View getInteractionView();

    public void showAdmobAdChoices() {

    }

    public void hideAdmobAdChoices() {

    }

    @Override
    public void onAdLoadStart(NativeAdData adData) {
        if (mAdControl != null) {
            mAdControl.onAdLoadStart(view, adData);
        }

        updateLoadingView();
    }

    public void updateLoadingView() {

    }

    @Override
    public void onAdLoadFinish(NativeAdData adData) {
        // Returns early, without binding or notifying the control, only when the view itself is
        // VISIBLE but not shown, for example when a parent is hidden. A view that is itself
        // INVISIBLE or GONE still binds.
        if (!view.isShown() && view.getVisibility() == View.VISIBLE) {
            return;
        }

        adData.bindView(this);

        if (mAdControl != null) {
            mAdControl.onAdLoadFinish(view, adData);
        }
    }

    @Override
    public void onAdError(NativeAdData adData, Object code, String msg) {
        // Binding also happens on error, which lets the ad fill the view with defaults after a
        // failed load.
        adData.bindView(this);
        if (mAdControl != null) {
            mAdControl.onAdError(view, adData, code, msg);
        }
    }

    @Override
    public void onAdClick(NativeAdData adData) {
        if (mAdControl != null) {
            mAdControl.onAdClick(view, adData);
        }
    }

    @Override
    public void onAdImpression(NativeAdData adData) {
        if (mAdControl != null) {
            mAdControl.onAdImpression(view, adData);
        }
    }

    public View findViewById(int id) {
        return this.view.findViewById(id);
    }

    /**
     * Unbinds from the current ad and drops the control, so any later callbacks reach nobody.
     */
    public void recycle() {
        NativeAdData adData = this.adData;
        if (adData != null) {
            adData.unbind(this);
        }

        mAdControl = null;
    }
}
