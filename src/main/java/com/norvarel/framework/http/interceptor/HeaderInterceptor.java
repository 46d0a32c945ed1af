/*
 * Sets the User-Agent on every outgoing request and removes the Cookie header whenever HttpManager
 * has cookies turned off.
 */
package com.norvarel.framework.http.interceptor;

import app.http.agent.UserAgentBuilder;

import com.norvarel.framework.http.basic.HttpManager;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Interceptor;

import java.io.IOException;

public class HeaderInterceptor implements Interceptor {
    private HttpManager http = HttpManager.getInstance();

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        // header replaces any User-Agent value already on the request.
        builder.header("User-Agent", UserAgentBuilder.getUserAgent());
        // cookieEnabled is read on each request, so changing it affects interceptors that already
        // exist.
        if (!http.cookieEnabled) {
            builder.removeHeader("Cookie");
        }
        return chain.proceed(builder.build());
    }
}
