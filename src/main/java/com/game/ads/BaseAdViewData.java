/*
 * Wraps a native ad layout, toggling between the views with ids ad_loading_view and ad_view. Both
 * load flags start true, so the first updateLoadingView shows the ad and notifies the control; the
 * flags are then reset to false, and only code outside this class can set them again before
 * another reveal.
 */
package com.game.ads;

import android.view.View;
import android.view.ViewGroup;

import com.ads.natives.NativeAdDataControl;
import com.ads.natives.NativeAdViewData;
import com.game.free.R;

public class BaseAdViewData extends NativeAdViewData {

    public View mLoadingView;
    public View mAdView;
    public ViewGroup mBannerAdView;

    /**
     * Both must be true for updateLoadingView to reveal the ad; either false keeps the loading
     * view shown.
     */
    public boolean mIsLoadIConComplete = true;
    public boolean mIsLoadCoverComplete = true;

    private NativeAdDataControl mAdControl;

    public BaseAdViewData(NativeAdDataControl adControl, View view, boolean isAdLayout) {
        super(adControl, view, isAdLayout);
        mAdControl = adControl;
    }

    @Override
    public void initView() {
        mLoadingView = findViewById(R.id.ad_loading_view);
        mAdView = findViewById(R.id.ad_view);

        mBannerAdView = (ViewGroup) findViewById(R.id.ad_banner_view);

        // At first the loading view shows and the ad view is INVISIBLE, so it keeps its layout
        // space.
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
        if (mAdView != null) {
            mAdView.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public View getInteractionView() {
        return mAdView;
    }

    @Override
    public void showAdmobAdChoices() {
        super.showAdmobAdChoices();
    }

    @Override
    public void hideAdmobAdChoices() {
    }

    @Override
    public void updateLoadingView() {
        super.updateLoadingView();

        if (mIsLoadIConComplete && mIsLoadCoverComplete) {
            // 加载完成
            if (mLoadingView != null) {
                mLoadingView.setVisibility(View.GONE);
            }
            if (mAdView != null) {
                mAdView.setVisibility(View.VISIBLE);
            }

            // Resetting here makes the reveal and onAdResourceLoadFinish happen once per pair of
            // completions, not on every update.
            mIsLoadIConComplete = false;
            mIsLoadCoverComplete = false;

            // 广告资源加载完成回调
            if (mAdControl != null) {
                mAdControl.onAdResourceLoadFinish(view, adData);
            }
        } else {
            if (mLoadingView != null) {
                mLoadingView.setVisibility(View.VISIBLE);
            }
            if (mAdView != null) {
                mAdView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void recycle() {
        super.recycle();
    }
}
