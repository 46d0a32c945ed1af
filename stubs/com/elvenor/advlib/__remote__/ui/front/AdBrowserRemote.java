/*
 * Stand-in for the CPC ad SDK's remote browser implementation (not served), the class that ADBrowser reaches
 * by reflection. It shows the ad page named by the activity's intent data in a WebView, steps back through
 * the page history on the back key, opens deep links with ACTION_VIEW, and hands out a JS bridge object over
 * the given parameters. Permission and activity results and the bootstrap features need nothing of it.
 */
package com.elvenor.advlib.__remote__.ui.front;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.elvenor.advlib.__remote__.framework.Ch4omeFw.ICh4omeLike;

import java.util.Map;

public class AdBrowserRemote {
    private WebView webView;

    public void doWhenReflect(Activity activity) {
        webView = new WebView(activity);
        activity.setContentView(webView);
        String url = activity.getIntent().getDataString();
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public void whenPermDialogReturns(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void ReportBootstrapFeature(int[] features) {
    }

    public void onActivityResultRef(int requestCode, int resultCode, Intent data) {
    }

    public static boolean jumpAiclkDp(Context context, String url) {
        Intent intent = getAiclkDpIntent(context, url);
        if (intent == null || intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
    }

    public static Intent getAiclkDpIntent(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    public static void attachJSBridge(Map<String, Object> map) {
        map.put(JsBridge.NAME, new JsBridge(null));
    }

    public static Object getAdJsInterface(Context context, Map<String, String> map, ICh4omeLike host) {
        return new JsBridge(map);
    }

    public static Object getJSCallbackAdapter(Context context, Map<String, String> map, ICh4omeLike host) {
        return new JsBridge(map);
    }

    public static Object getMiddleStageCPCJSBridge(Context context, Map<String, String> map, ICh4omeLike host) {
        return new JsBridge(map);
    }

    /** The object a page's script reaches: it answers the parameters it was made with. */
    public static class JsBridge {
        public static final String NAME = "CpcAdBridge";
        private final Map<String, String> params;

        JsBridge(Map<String, String> params) {
            this.params = params;
        }

        @JavascriptInterface
        public String getParam(String key) {
            return params == null ? null : params.get(key);
        }
    }
}
