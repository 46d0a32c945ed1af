/*
 * Looks up the running package's PackageInfo and ApplicationInfo through PackageManager, turning a
 * NameNotFoundException into null, an empty string or 0. The version getters query
 * App.getApplication, while getDtu uses the context it is given.
 */
package com.norvarel.framework.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.norvarel.framework.core.common.App;

/**
 * Version and channel of the running app. The channel (dtu) is the manifest meta-data "dtu".
 */
public class AppUtil {

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName() {
        PackageInfo info = getPackageInfo(App.getApplication());
        // Gives an empty string when either the package info or its versionName is missing.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode() {
        PackageInfo info = getPackageInfo(App.getApplication());
        // 0 stands in for the integer version code when the lookup fails.
        return info == null ? 0 : info.versionCode;
    }

    public static String getDtu(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            // Bundle.get returns whatever type the manifest value was parsed into, so
            // String.valueOf turns a numeric value such as 1001 into "1001". A missing bundle or
            // key gives an empty string.
            Object dtu = meta == null ? null : meta.get("dtu");
            return dtu == null ? "" : String.valueOf(dtu);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
