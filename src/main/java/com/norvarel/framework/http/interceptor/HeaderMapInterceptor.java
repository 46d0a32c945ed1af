package com.norvarel.framework.http.interceptor;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Interceptor;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

final class HeaderMapInterceptor implements Interceptor {
    final Map headerMap;

    HeaderMapInterceptor(Map headerMap) {
        this.headerMap = headerMap;
    }

    /**
     * The map is held by reference, so later changes to it affect later requests. Each entry is
     * passed to header in iteration order. A non-String key or value throws ClassCastException.
     */
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        for (Map.Entry<String, String> entry : (Set<Map.Entry<String, String>>) headerMap.entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        return chain.proceed(builder.build());
    }
}
