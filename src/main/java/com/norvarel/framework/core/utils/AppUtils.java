/*
 * Alias names: the version name comes from AppUtil, and the channel is the dtu meta-data value.
 */
package com.norvarel.framework.core.utils;

import android.content.Context;

public class AppUtils {

    public static String getVersionName() {
        return AppUtil.getVersionName();
    }

    public static String getChannel(Context context) {
        return AppUtil.getDtu(context);
    }
}
