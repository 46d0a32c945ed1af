/*
 * Sends simple HTTP requests through one lazily built OkHttpClient and reports the results on the
 * UI thread. get or postString makes a Builder, and its build turns url, content and mediaType
 * into a RequestCall; execute enqueues that call on the shared client. OkHttp's background thread
 * reads the body, and each success or failure reaches the StringCallback through
 * HttpThreadUtils.runOnUiThread with id 0.
 */
package com.norvarel.framework.http.okhttp;

import com.norvarel.framework.http.interceptor.InterceptorFactory;
import com.norvarel.framework.http.napi.util.HttpThreadUtils;
import com.norvarel.framework.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Small request helper on one shared OkHttp client: get() starts a GET, postString() a POST of a
 * string; url, content and mediaType set the request, build builds it, execute sends it asynchronously.
 */
public class OkHttpUtils {
    /**
     * Null until the first client() call, then kept for the process, so all requests share one
     * client with its connection pool and threads.
     */
    private static OkHttpClient client;

    /** The shared client, with InterceptorFactory's interceptors. */
    public static synchronized OkHttpClient client() {
        // Because the method is synchronized, two threads that call it first at the same moment
        // still build only one client; interceptors are read only at this first build.
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            for (Interceptor interceptor : InterceptorFactory.getInterceptors()) {
                builder.addInterceptor(interceptor);
            }
            client = builder.build();
        }
        return client;
    }

    public static Builder get() {
        return new Builder(false);
    }

    public static Builder postString() {
        return new Builder(true);
    }

    public static class Builder {
        private final boolean post;
        private String url;
        /**
         * A GET ignores content and mediaType; a POST without content() sends an empty text/plain
         * UTF-8 body.
         */
        private String content = "";
        private MediaType mediaType = MediaType.parse("text/plain; charset=utf-8");

        Builder(boolean post) {
            this.post = post;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder mediaType(MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public RequestCall build() {
            // url must be set first: OkHttp's Request.Builder rejects a null or malformed url
            // here, so build throws.
            Request.Builder request = new Request.Builder().url(url);
            if (post) {
                request.post(RequestBody.create(mediaType, content));
            }
            return new RequestCall(request.build());
        }
    }

    public static class RequestCall {
        private final Request request;

        RequestCall(Request request) {
            this.request = request;
        }

        /** Sends the request; a response that is not 2xx counts as an error. */
        public void execute(final StringCallback callback) {
            client().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    error(callback, call, e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        // A non-2xx answer, e.g. 404, becomes an IOException so that it takes the
                        // same path as a network failure.
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code() + " " + response.message());
                        }
                        // The body is read here on OkHttp's thread and before close, because
                        // string() does I/O and a closed body can't be read.
                        final String body = response.body().string();
                        HttpThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponse(body, 0);
                            }
                        });
                    } catch (IOException e) {
                        error(callback, call, e);
                    } finally {
                        // Closing in finally releases the connection on every path; the body is
                        // already copied into a String by then.
                        response.close();
                    }
                }
            });
        }
    }

    private static void error(final StringCallback callback, final Call call, final Exception e) {
        HttpThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, 0);
            }
        });
    }
}
