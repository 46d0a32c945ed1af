package com.norvarel.framework.http.interceptor;

import gv.aa_2;
import gv.ac_2;
import gv.u_2;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

final class HeaderMapInterceptor implements u_2 {
    final Map headerMap;

    HeaderMapInterceptor(Map headerMap) {
        this.headerMap = headerMap;
    }

    /**
     * The map is held by reference, so later changes to it affect later requests. Each entry is
     * passed to ai in iteration order. A non-String key or value throws ClassCastException.
     */
    @Override
    public ac_2 intercept(u_2.a_2 chain) throws IOException {
        aa_2.a_2 builder = chain.request().Ll();
        for (Map.Entry<String, String> entry : (Set<Map.Entry<String, String>>) headerMap.entrySet()) {
            builder.ai(entry.getKey(), entry.getValue());
        }
        return chain.e(builder.build());
    }
}
