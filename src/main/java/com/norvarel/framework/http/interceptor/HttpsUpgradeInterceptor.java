package com.norvarel.framework.http.interceptor;

import android.net.Uri;
import android.text.TextUtils;

import com.norvarel.framework.http.napi.HttpRequest;
import com.norvarel.framework.http.napi.RequestInterceptor;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Interceptor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 本拦截器用于将http请求升级为https
 */
public class HttpsUpgradeInterceptor implements RequestInterceptor, Interceptor {

    private static HttpsUpgradeInterceptor instance;
    private List<String> httpsHosts = Collections.synchronizedList(new ArrayList<>());

    public static HttpsUpgradeInterceptor getInstance() {
        if (instance == null) {
            synchronized (HttpsUpgradeInterceptor.class) {
                if (instance == null) {
                    instance = new HttpsUpgradeInterceptor();
                }
            }
        }

        return instance;
    }

    private HttpsUpgradeInterceptor() {

    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        // A request for which isHttps() is true passes through unchanged.
        if (!request.isHttps() && httpsHosts != null && !httpsHosts.isEmpty()) {
            request = toHttpsRequest(request);
        }

        return chain.proceed(request);
    }

    private Request toHttpsRequest(Request request) {
        String host = request.url().host();
        // The scheme is changed through HttpUrl's builder, so the path, query and the rest of the
        // URL are kept.
        if (httpsHosts.contains(host)) {
            return request.newBuilder().url(request.url().newBuilder().scheme("https").build()).build();
        }

        return request;
    }

    @Override
    public HttpRequest intercept(HttpRequest request) {
        if (httpsHosts == null || httpsHosts.isEmpty()) {
            return request;
        }

        String oldUrl = request.url();
        if (TextUtils.isEmpty(oldUrl)) {
            return request;
        }

        Uri uri = Uri.parse(oldUrl);
        if (uri == null) {
            return request;
        }

        String host = uri.getHost();
        String scheme = uri.getScheme();
        // URLs with no host or no scheme, such as "/path", stop here unchanged.
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(scheme)) {
            return request;
        }

        if (!scheme.equals("https") && httpsHosts.contains(host)) {
            // Turns "http" into "https" by inserting the 's' after the scheme's fourth character.
            StringBuilder newUrl = new StringBuilder(oldUrl);
            newUrl.insert(4, 's');
            // The HttpRequest is changed in place and the same object is returned, so the caller
            // sees the new URL even without using the return value.
            request.setUrl(newUrl.toString());
        }

        return request;
    }
}
