package com.norvarel.framework.http.interceptor;

import android.net.Uri;
import android.text.TextUtils;

import com.norvarel.framework.http.napi.HttpRequest;
import com.norvarel.framework.http.napi.RequestInterceptor;

import gv.aa_2;
import gv.ac_2;
import gv.u_2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 本拦截器用于将http请求升级为https
 */
public class HttpsUpgradeInterceptor implements RequestInterceptor, u_2 {

    private static HttpsUpgradeInterceptor instance;
    /**
     * Hosts must match exactly as strings. An empty list turns off both upgrade paths. The list is
     * synchronized because requests read it from any thread.
     */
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
    public ac_2 intercept(u_2.a_2 chain) throws IOException {
        aa_2 request = chain.request();

        // A request for which JA() is true passes through unchanged.
        if (!request.JA() && httpsHosts != null && !httpsHosts.isEmpty()) {
            request = toHttpsRequest(request);
        }

        return chain.e(request);
    }

    private aa_2 toHttpsRequest(aa_2 request) {
        String host = request.Jn().Kv();
        // Requests for hosts not in the list come back as the same object.
        if (httpsHosts.contains(host)) {
            return request.Ll().b(request.Jn().KE().fy("https").KH()).build();
        }

        return request;
    }

    /**
     * Changes the request in place and returns the same object. An empty URL, or a missing host or
     * scheme, leaves it untouched.
     */
    @Override
    public HttpRequest interceptRequest(HttpRequest request) {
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
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(scheme)) {
            return request;
        }

        if (!scheme.equals("https") && httpsHosts.contains(host)) {
            // Turns "http" into "https" by inserting the 's' after the scheme's fourth character.
            StringBuilder newUrl = new StringBuilder(oldUrl);
            newUrl.insert(4, 's');
            request.setUrl(newUrl.toString());
        }

        return request;
    }
}
