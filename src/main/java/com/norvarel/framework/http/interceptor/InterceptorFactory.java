/*
 * Builds a new list on each call, holding a fresh HeaderInterceptor followed by the shared
 * HttpsUpgradeInterceptor.
 */
package com.norvarel.framework.http.interceptor;

import okhttp3.Interceptor;

import java.util.ArrayList;
import java.util.List;

public class InterceptorFactory {
    public static List<Interceptor> getInterceptors() {
        List<Interceptor> list = new ArrayList<>();
        list.add(new HeaderInterceptor());
        list.add(HttpsUpgradeInterceptor.getInstance());
        return list;
    }
}
