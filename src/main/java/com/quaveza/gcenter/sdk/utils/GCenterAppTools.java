/*
 * Reads the app's version code, version name and package name from the given context.
 */
package com.quaveza.gcenter.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.norvarel.framework.core.utils.AppUtil;

public class GCenterAppTools {

    public static int getVersionCode(Context context) {
        PackageInfo info = AppUtil.getPackageInfo(context);
        // 0 here, and null for the name below, when no package info comes back.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = AppUtil.getPackageInfo(context);
        return info == null ? null : info.versionName;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
