/*
 * Stand-in for the Tencent X5 web engine's WebView (not on Maven Central), over the system
 * android.webkit.WebView. It loads a page's document itself: the X5 WebViewClient may answer it
 * (shouldInterceptRequest), otherwise it comes from the network, whose hosts resolve through the
 * app's host setting (app.config.HostSettings) as a device's resolver would. The document goes to
 * the system view with loadDataWithBaseURL; the client hears onPageStarted, then onPageFinished or
 * onReceivedError. Sub-resources the system view asks for go through the same client. Called members
 * only.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.webkit.WebResourceRequest;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Wraps the system WebView so that X5-style client callbacks handle both page documents and
 * sub-resources.
 */
public class WebView extends android.webkit.WebView {

    private WebViewClient client = new WebViewClient();

    public WebView(Context context) {
        super(context);
    }

    public void setWebViewClient(final WebViewClient client) {
        this.client = client;
        super.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public android.webkit.WebResourceResponse shouldInterceptRequest(android.webkit.WebView view, WebResourceRequest request) {
                WebResourceResponse r = client.shouldInterceptRequest(WebView.this, request.getUrl().toString());
                // A sub-resource the client leaves alone is fetched by the system view itself, so
                // it does not go through app.config.HostSettings as the page document does.
                if (r == null) {
                    return null;
                }
                android.webkit.WebResourceResponse out = new android.webkit.WebResourceResponse(r.getMimeType(), r.getEncoding(), r.getData());
                if (r.getResponseHeaders() != null) {
                    out.setResponseHeaders(r.getResponseHeaders());
                }
                return out;
            }
        });
    }

    @Override
    public void loadUrl(final String url) {
        if (url == null || url.startsWith("javascript:")) {
            super.loadUrl(url);
            return;
        }
        final WebViewClient c = client;
        c.onPageStarted(this, url, null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String mime = "text/html";
                String encoding = "utf-8";
                String data = null;
                String error;
                try {
                    WebResourceResponse r = c.shouldInterceptRequest(WebView.this, url);
                    InputStream in;
                    if (r != null) {
                        mime = r.getMimeType() == null ? mime : r.getMimeType();
                        encoding = r.getEncoding() == null ? encoding : r.getEncoding();
                        in = r.getData();
                    } else {
                        HttpURLConnection conn = (HttpURLConnection) new URL(app.config.HostSettings.resolve(url)).openConnection();
                        // Any status of 400 or more becomes onReceivedError with ERROR_CONNECT,
                        // and no page is shown. A real web view instead renders the error body and
                        // does not report HTTP status through onReceivedError.
                        if (conn.getResponseCode() >= 400) {
                            throw new IOException("HTTP " + conn.getResponseCode());
                        }
                        String type = conn.getContentType();
                        if (type != null) {
                            mime = type.split(";")[0].trim();
                            int cs = type.indexOf("charset=");
                            encoding = cs < 0 ? encoding : type.substring(cs + 8).trim();
                        }
                        in = conn.getInputStream();
                    }
                    data = new String(readAll(in), encoding);
                    error = null;
                } catch (Exception e) {
                    error = String.valueOf(e);
                }
                final String page = data;
                final String failure = error;
                final String pageMime = mime;
                final String pageEncoding = encoding;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure != null) {
                            c.onReceivedError(WebView.this, android.webkit.WebViewClient.ERROR_CONNECT, failure, url);
                            return;
                        }
                        loadDataWithBaseURL(url, page, pageMime, pageEncoding, url);
                        c.onPageFinished(WebView.this, url);
                    }
                });
            }
        }).start();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
