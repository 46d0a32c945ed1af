/*
 * Builds the ad object for one platform type and placement key.
 */
package com.ads.videos;

import android.app.Activity;

public abstract class VdAdDataCreator {
    public abstract  VdAdData create(Activity activity, int adPlatformType, String placementKey);
}
