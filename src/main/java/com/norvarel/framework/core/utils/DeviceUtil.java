/*
 * Static device facts taken from Build and the secure settings; getOs always returns "android".
 */
package com.norvarel.framework.core.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class DeviceUtil {

    public static String getOs() {
        return "android";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getAndroidId(Context context) {
        // Settings can return null, which is turned into an empty string so callers always get a
        // non-null id.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * The device code is the Android id.
     */
    public static String getDeviceCode(Context context) {
        return getAndroidId(context);
    }
}
