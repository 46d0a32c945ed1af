package com.norvarel.qu.open;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.norvarel.bridge.BridgeConstants;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import app.h5.manager.H5CacheManager;
import app.h5.manager.OfflineWebInterceptor;
import app.offline.track.OfflineTracker;
import app.offline.track.WebViewInjector;

/**
 * The web screen on the X5 engine. It opens the intent's BridgeConstants.WEBVIEW_URL: requests
 * that the offline cache holds are answered from it, the performance script is injected into
 * pages of cached modules, page loads are tracked, and the page reaches the app's
 * IH5LocaleBridge as QApp.JS_NAME. Opening it also syncs the cache's package list. Files are
 * looked up under the context the cache was set up with.
 */
public class QX5WebViewActivity extends Activity {

    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new QApp.JsBridge(this, webView), QApp.JS_NAME);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return OfflineWebInterceptor.interceptRequestX5(H5CacheManager.getInstance().getContext(), url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                OfflineTracker.getInstance().onLoadStart(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                OfflineTracker.getInstance().onLoadEnd(url);
                WebViewInjector.injectIfMatched(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                OfflineTracker.getInstance().onLoadError(failingUrl, description);
            }
        });
        H5CacheManager.getInstance().initAndCheck(getApplicationContext(), "");
        String url = getIntent().getStringExtra(BridgeConstants.WEBVIEW_URL);
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
