package com.norvarel.framework.http.interceptor;

import gv.u_2;

import java.util.ArrayList;
import java.util.List;

public class InterceptorFactory {
    /**
     * Returns a new list on each call, but the HTTPS interceptor is the shared singleton, so its
     * host list is common to all callers.
     */
    public static List<u_2> getInterceptors() {
        List<u_2> list = new ArrayList<>();
        list.add(new HeaderInterceptor());
        list.add(HttpsUpgradeInterceptor.getInstance());
        return list;
    }
}
