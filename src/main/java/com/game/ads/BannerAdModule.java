/*
 * Attaches an inflated bottom banner layout to a FrameLayout at construction, binds native ad
 * content into it on each onResume through NativeAdDataControl under "Banner_ad_bottom", and on
 * onDestroy recycles the control and detaches the layout. isShow is true from onResume until
 * onDestroy.
 */
package com.game.ads;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ads.natives.NativeAdDataControl;
import com.game.free.R;

public class BannerAdModule {
    private View rootView;

    private boolean isShow = false;
    private NativeAdDataControl mAdControl;

    public BannerAdModule(Activity activity, FrameLayout rootView) {
        // Inflated with a null parent, so the layout root's own params are dropped and replaced by
        // the full-width, bottom-gravity params below.
        this.rootView = LayoutInflater.from(activity).inflate(R.layout.ad_bottom_layout, null);
        FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        rootView.addView(this.rootView, adParams);

        initView();
    }

    private void initView() {
        mAdControl = new NativeAdDataControl();
    }

    public void onResume() {
        // Runs on every resume, rebinding into the same view each time.
        mAdControl.bind("Banner_ad_bottom", false).into(this.rootView);
        isShow = true;
    }

    public void onDestroy() {
        mAdControl.recycle();
        isShow = false;
        if (rootView != null) {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
    }

    private <T extends View> T findViewById(int id) {
        return rootView.findViewById(id);
    }

    public boolean isShow() {
        return isShow;
    }
}
