package com.norvarel.framework.http.interceptor;

import app.http.callback.ResultCallback;

import com.norvarel.framework.http.body.ProgressResponseBody;

import okhttp3.Response;
import okhttp3.Interceptor;

import java.io.IOException;

public class ProgressInterceptor implements Interceptor {

    private ResultCallback callback;

    public ProgressInterceptor(ResultCallback callback) {
        this.callback = callback;
    }

    /**
     * The response is rebuilt only after chain.proceed returns. A ProgressResponseBody is then built
     * around response.body() and the callback for every response.
     */
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        return response.newBuilder()
                .body(new ProgressResponseBody(response.body(), callback))
                .build();
    }
}
