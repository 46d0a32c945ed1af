/*
 * Factory that IntstitlAdDataMulti calls once per platform number to build that platform's ad.
 */
package com.ads.intstitls;

import android.content.Context;

public abstract class IntstitlDataCreator {
    public abstract IntstitlAdData create(Context context, int adPlatform, String placementKey) ;
}
