package com.norvarel.bridge;

import android.os.Environment;

import java.io.File;

public class BridgeConstants {
    public static final String PATH_IMAGE_TEMP;
    public static final String STORAGE_ROOT;
    public static String KEY_PROC_END_TIME;
    public static String KEY_PROC_START_TIME;
    public static String QAPP_DEEPLINK_SCHEME;
    public static String QAPP_UA;
    public static String QAPP_URL_TAG;
    public static String URL_STANDALONE_PARAM;
    public static String URL_STANDALONE_PARAM_VALUE;
    public static String WEBVIEW_CUSTOM_STATUS_BAR_TINT_RESOURCE;
    public static String WEBVIEW_CUSTOM_STATUS_BAR_TINT_RESOURCE_M;
    public static String WEBVIEW_MODE;
    public static String WEBVIEW_SUPPORT_CUSTOM_STATUS_BAR;
    public static String WEBVIEW_SUPPORT_TRANSLUCENT_STATUS_BAR;
    public static String WEBVIEW_URL;

    static {
        STORAGE_ROOT = resolveStorageRoot();
        QAPP_UA = "qapp";
        QAPP_URL_TAG = "useQAppWebview=true";
        URL_STANDALONE_PARAM = "qapp_standalone";
        URL_STANDALONE_PARAM_VALUE = "1";
        QAPP_DEEPLINK_SCHEME = "qruntime";
        KEY_PROC_START_TIME = "proc_start_time";
        KEY_PROC_END_TIME = "proc_end_time";
        // With external storage at /storage/emulated/0 this gives "/storage/emulated/0/qk/temp/".
        // With the fallback root it gives "mnt/sdcard/qk/temp/".
        PATH_IMAGE_TEMP = BridgeConstants.STORAGE_ROOT + "/temp/";
        WEBVIEW_SUPPORT_CUSTOM_STATUS_BAR = "webview_support_custom_status_bar";
        WEBVIEW_SUPPORT_TRANSLUCENT_STATUS_BAR = "webview_support_translucent_status_bar";
        WEBVIEW_CUSTOM_STATUS_BAR_TINT_RESOURCE_M = "webview_custom_status_bar_tint_resource_m";
        WEBVIEW_CUSTOM_STATUS_BAR_TINT_RESOURCE = "webview_custom_status_bar_tint_resource";
        WEBVIEW_MODE = "webview_mode";
        WEBVIEW_URL = "webview_url";
    }

    private static String resolveStorageRoot() {
        // Used only if querying external storage throws.
        String defaultpath = "mnt" + File.separator + "sdcard" + File.separator + "qk";
        try {
            return Environment.getExternalStorageDirectory().getAbsolutePath() + "/qk";
        } catch (Exception e) {
            return defaultpath;
        }
    }
}
