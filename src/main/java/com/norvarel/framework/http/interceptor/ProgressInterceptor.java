package com.norvarel.framework.http.interceptor;

import app.http.callback.ResultCallback;

import com.norvarel.framework.http.body.ProgressResponseBody;

import gv.ac_2;
import gv.u_2;

import java.io.IOException;

public class ProgressInterceptor implements u_2 {

    private ResultCallback callback;

    public ProgressInterceptor(ResultCallback callback) {
        this.callback = callback;
    }

    /**
     * The response is rebuilt only after chain.e returns. A ProgressResponseBody is then built
     * around response.Ls() and the callback for every response.
     */
    @Override
    public ac_2 intercept(u_2.a_2 chain) throws IOException {
        ac_2 response = chain.e(chain.request());
        return response.Lt()
                .b(new ProgressResponseBody(response.Ls(), callback))
                .Ly();
    }
}
