package com.norvarel.framework.http.interceptor;

import app.http.agent.UserAgentBuilder;

import com.norvarel.framework.http.basic.HttpManager;

import gv.aa_2;
import gv.ac_2;
import gv.u_2;

import java.io.IOException;

public class HeaderInterceptor implements u_2 {
    private HttpManager http = HttpManager.getInstance();

    /**
     * HttpManager is fetched once at construction, but cookieEnabled is read on every request, so
     * changing it takes effect without rebuilding this interceptor.
     */
    @Override
    public ac_2 intercept(u_2.a_2 chain) throws IOException {
        aa_2.a_2 builder = chain.request().Ll();
        builder.ai("User-Agent", UserAgentBuilder.getUserAgent());
        if (!http.cookieEnabled) {
            builder.fL("Cookie");
        }
        return chain.e(builder.build());
    }
}
