/*
 * Each method ends in BridgeHelper.openWebView: callers with prepared options pass them straight
 * through, and the URL-based ones build options holding only a URL, either a fixed page from the
 * GCHosts values or one the caller gives.
 */
package com.quaveza.gcenter.sdk.utils;

import android.app.Activity;
import android.content.Context;

import com.norvarel.bridge.base.model.ApiRequest;
import com.quaveza.gcenter.sdk.common.GCHosts;

import app.storage.BridgeHelper;

/**
 * The SDK's web pages, opened in the app's web screen (BridgeHelper.openWebView).
 */
public class WebActivityUtils {

    public static void openSensorWebActivity(Context context, ApiRequest.WebViewOptions options) {
        BridgeHelper.openWebView(context, options);
    }

    public static void openFeedBackCenter(Activity activity) {
        openUrl(activity, GCHosts.FEED_BACK_URL);
    }

    /** The teenager-mode page of the game center. */
    public static void openTeenagerWebActivity(Activity activity) {
        // The path is joined to HOST as is, with no slash handling.
        openUrl(activity, GCHosts.HOST + "/h5/teenager/index.html");
    }

    public static void openTeenagerWebActivity(Context context, String url) {
        openUrl(context, url);
    }

    public static void openPayActivity(Activity activity, ApiRequest.WebViewOptions options) {
        BridgeHelper.openWebView(activity, options);
    }

    public static void openUrl(Context context, String url) {
        // Fresh options on each call with only url set; every other option keeps its default.
        ApiRequest.WebViewOptions options = new ApiRequest.WebViewOptions();
        options.url = url;
        BridgeHelper.openWebView(context, options);
    }
}
