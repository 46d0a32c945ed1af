/*
 * Subclasses build the NativeAdData for a placement and view type, and the NativeAdViewData that
 * wraps a view for a controller.
 */
package com.ads.natives;

import android.content.Context;
import android.view.View;

public abstract class NativeAdDataCreator {

    public abstract NativeAdData create(Context context, int viewType, String placementKey, boolean isNativeAd);

    public abstract NativeAdViewData createViewData(NativeAdDataControl con, View view, boolean isNativeAd);
}
