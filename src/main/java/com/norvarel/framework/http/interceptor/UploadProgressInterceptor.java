package com.norvarel.framework.http.interceptor;

import app.http.callback.ResultCallback;

import com.norvarel.framework.http.body.ProgressRequestBody;

import gv.aa_2;
import gv.ac_2;
import gv.u_2;

import java.io.IOException;

public class UploadProgressInterceptor implements u_2 {

    private ResultCallback callback;

    public UploadProgressInterceptor(ResultCallback callback) {
        this.callback = callback;
    }

    /**
     * When Lk() is null the request continues unchanged. Otherwise it is rebuilt with its own
     * method and Lk() wrapped in a ProgressRequestBody carrying the callback.
     */
    @Override
    public ac_2 intercept(u_2.a_2 chain) throws IOException {

        aa_2 originalRequest = chain.request();
        if (originalRequest.Lk() == null) {
            return chain.e(originalRequest);
        }
        aa_2 progressRequest = originalRequest.Ll()
                .a(originalRequest.method(),
                        new ProgressRequestBody(originalRequest.Lk(), callback))
                .build();

        return chain.e(progressRequest);
    }
}
