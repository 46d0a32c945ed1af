package com.norvarel.framework.http.interceptor;

import app.http.callback.ResultCallback;

import com.norvarel.framework.http.body.ProgressRequestBody;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Interceptor;

import java.io.IOException;

public class UploadProgressInterceptor implements Interceptor {

    private ResultCallback callback;

    public UploadProgressInterceptor(ResultCallback callback) {
        this.callback = callback;
    }

    /**
     * When body() is null the request continues unchanged. Otherwise it is rebuilt with its own
     * method and body() wrapped in a ProgressRequestBody carrying the callback.
     */
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {

        Request originalRequest = chain.request();
        if (originalRequest.body() == null) {
            return chain.proceed(originalRequest);
        }
        Request progressRequest = originalRequest.newBuilder()
                .method(originalRequest.method(),
                        new ProgressRequestBody(originalRequest.body(), callback))
                .build();

        return chain.proceed(progressRequest);
    }
}
