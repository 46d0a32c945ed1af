/*
 * Reads the SDK's build settings from the application's manifest meta-data through static getters.
 * Each lookup queries the PackageManager again and converts the value with String.valueOf, so
 * numeric or boolean meta-data also comes back as text. The package name is the one exception: it
 * is read directly from the application.
 */
package com.quaveza.gcenter.sdk.single;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.norvarel.framework.core.common.App;

/**
 * The game's build settings for the SDK, read from the manifest's application meta-data
 * ("GC_" keys); a missing value reads as "" (0 for the login model).
 */
public class GCBuildConfigManager {

    private static String meta(String key) {
        Context context = App.getApplication();
        try {
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // metaData is null when the manifest declares no meta-data at all, so a null Bundle is
            // treated like a missing key.
            Object value = meta == null ? null : meta.get(key);
            // String.valueOf turns an integer meta-data value such as 2 into "2", which
            // getLoginModel then parses back.
            return value == null ? "" : String.valueOf(value);
        } catch (Exception e) {
            // A missing package or any other exception also yields "" instead of propagating to
            // the caller.
            return "";
        }
    }

    public static String getAppPlatform() {
        return meta("GC_PLATFORM");
    }

    public static String getGameSource() {
        return meta("GC_SOURCE");
    }

    public static String getSdkVersionCode() {
        return meta("GC_SDK_VERSION_CODE");
    }

    public static String getSdkVersionName() {
        return meta("GC_SDK_VERSION_NAME");
    }

    public static String getPackageNameAndroid() {
        return App.getApplication().getPackageName();
    }

    public static String getGameAppId() {
        return meta("GC_APP_ID");
    }

    public static String getNativeId() {
        return meta("GC_NATIVE_ID");
    }

    public static String getAppNameCn() {
        return meta("GC_APP_NAME_CN");
    }

    public static String getWxShareAppId() {
        return meta("GC_WX_SHARE_APP_ID");
    }

    public static String getQqShareAppId() {
        return meta("GC_QQ_SHARE_APP_ID");
    }

    public static String getWeiboShareAppId() {
        return meta("GC_WEIBO_SHARE_APP_ID");
    }

    public static String getProtocolUserUrl() {
        return meta("GC_PROTOCOL_USER_URL");
    }

    public static String getProtocolCmccLoginUrl() {
        return meta("GC_PROTOCOL_CMCC_LOGIN_URL");
    }

    public static String getProtocolCuccLoginUrl() {
        return meta("GC_PROTOCOL_CUCC_LOGIN_URL");
    }

    public static String getProtocolCtccLoginUrl() {
        return meta("GC_PROTOCOL_CTCC_LOGIN_URL");
    }

    public static String getProtocolPrivacyUrl() {
        return meta("GC_PROTOCOL_PRIVACY_URL");
    }

    /**
     * 2 = the login screen, 1 = a silent login once and then the screen, any other value = a silent
     * login once, then a guest login, then the screen (BateAccountHelper.login).
     */
    public static int getLoginModel() {
        try {
            // Example: meta-data 1 gives "1" and returns 1. An absent key gives "", which fails to
            // parse, so the model falls back to 0 and takes the silent-then-guest path.
            return Integer.parseInt(meta("GC_LOGIN_MODEL"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
