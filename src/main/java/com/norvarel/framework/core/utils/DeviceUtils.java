/*
 * Forwards to DeviceUtil. getDeviceCode and getDeviceInfo both return the Android id, or an empty
 * string when none is set.
 */
package com.norvarel.framework.core.utils;

import android.content.Context;

public class DeviceUtils {

    public static String getBrand() {
        return DeviceUtil.getBrand();
    }

    public static String getModel() {
        return DeviceUtil.getModel();
    }

    public static String getDeviceCode(Context context) {
        return DeviceUtil.getDeviceCode(context);
    }

    public static String getDeviceInfo(Context context) {
        return DeviceUtil.getDeviceCode(context);
    }
}
