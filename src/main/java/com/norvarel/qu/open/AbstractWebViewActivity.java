package com.norvarel.qu.open;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvarel.bridge.BridgeConstants;

import app.h5.manager.H5CacheManager;
import app.offline.track.OfflineTracker;
import app.offline.track.WebViewInjector;

/**
 * Base of a web screen on the system WebView, doing what QX5WebViewActivity does on X5: the
 * offline cache answers the requests it holds, the performance script is injected, loads are
 * tracked and the page reaches the app's IH5LocaleBridge as QApp.JS_NAME.
 */
public abstract class AbstractWebViewActivity extends Activity {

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
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return app.h5.manager.OfflineWebInterceptor.interceptRequest(H5CacheManager.getInstance().getContext(), request.getUrl().toString());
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
