/*
 * Runs napi requests on OkHttp. Each request passes through applyInterceptors and becomes an
 * OkHttp Request in toOkRequest, with headers and, for POST, a body chosen by requestBody. It then
 * runs asynchronously through execute, whose results go to the inherited handleResponse or
 * notifyFailure, or synchronously through openResponse and fetchText. A base client with a DNS
 * hook is built once, and per-request clients are derived from it with the Configure's timeouts.
 */
package com.norvarel.framework.http.napi.ok;

import app.http.request.BaseHttpRequest;
import app.http.request.RequestTimer;
import app.http.stream.EmptyResource;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.http.dns.HttpDnsManager;
import com.norvarel.framework.http.napi.AbstractHttpModule;
import com.norvarel.framework.http.napi.Configure;
import com.norvarel.framework.http.napi.HttpRequest;
import com.norvarel.framework.http.napi.HttpRequestFactory;
import com.norvarel.framework.http.napi.HttpResponse;
import com.norvarel.framework.http.napi.Method;
import com.norvarel.framework.http.napi.RequestHolder;
import com.norvarel.framework.http.napi.RequestTiming;
import com.norvarel.framework.http.napi.ResponseBody;
import com.norvarel.framework.http.napi.ResponseCallback;
import com.norvarel.framework.http.napi.handler.HttpRequestHandler;
import com.norvarel.framework.http.napi.util.HttpThreadUtils;
import com.norvarel.framework.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dns;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The napi module on OkHttp: OkHttpUtils' client (InterceptorFactory's interceptors) with the DNS hook
 * (HttpDnsManager unless another is set), per-request timeouts from the Configure, results
 * delivered through AbstractHttpModule.
 */
public class OkHttpModule extends AbstractHttpModule {

    /**
     * Type of a string body sent without a Content-Type header.
     */
    private static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");
    /**
     * Type of the json and object-to-json request bodies.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Base client with the DNS hook; built once in client(Configure), after which OkHttpUtils'
     * client is not consulted again.
     */
    private OkHttpClient client;

    public OkHttpModule() {
        // HttpDnsManager is the default hook; the dns field reads responseCallback on every
        // lookup, so replacing it later takes effect without rebuilding the client.
        responseCallback = HttpDnsManager.getInstance(App.getApplication());
    }

    /** Asks the hook set by setResponseCallback first; without an answer the system resolves the host. */
    private final Dns dns = new Dns() {
        @Override
        public List<InetAddress> lookup(String host) throws UnknownHostException {
            // Copied to a local once, so a concurrent change of the hook cannot swap it between
            // the null check and the call.
            ResponseCallback hook = responseCallback;
            String[] ips = hook == null ? null : hook.lookup(host);
            // An empty array counts as no answer, the same as null.
            if (ips == null || ips.length == 0) {
                return Dns.SYSTEM.lookup(host);
            }
            List<InetAddress> addresses = new ArrayList<>();
            for (String ip : ips) {
                // getByName parses a literal IP without a lookup; a hostname here would go to the
                // system resolver, and a failure throws UnknownHostException out of the lookup.
                addresses.add(InetAddress.getByName(ip));
            }
            return addresses;
        }
    };

    /**
     * synchronized guards the lazy build; each call with a Configure returns a new client that
     * shares the base's connection pool and dispatcher but has its own timeouts.
     */
    private synchronized OkHttpClient client(Configure configure) {
        if (client == null) {
            client = OkHttpUtils.client().newBuilder().dns(dns).build();
        }
        // Without a Configure, the timeouts of OkHttpUtils' client apply.
        if (configure == null) {
            return client;
        }
        // With CommonConfigure this gives 15000 ms for each of connect, read and write.
        return client.newBuilder()
                .connectTimeout(configure.connectTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(configure.readTimeout(), TimeUnit.MILLISECONDS)
                .writeTimeout(configure.writeTimeout(), TimeUnit.MILLISECONDS)
                .build();
    }

    @Override
    public RequestHolder execute(HttpRequest request, final HttpRequestHandler handler) {
        // Interceptors may rewrite url and headers, so everything below uses the returned request,
        // never the argument.
        final HttpRequest req = applyInterceptors(request);
        // The timer marks start, request sent, response start and end; request sent is marked just
        // before enqueue, not when the bytes leave.
        final RequestTimer timer = new RequestTimer();
        timer.markStart();
        // Timeouts come from the intercepted request's Configure.
        final Call call = client(req.configure()).newCall(toOkRequest(req));
        final RequestHolder holder = new Holder(call, timer, req);
        timer.markRequestSent();
        // Both callbacks run on OkHttp worker threads; this method does no main-thread posting
        // itself.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                timer.markEnd();
                // Network errors and cancellation both arrive as IOException; the holder's
                // isCanceled tells them apart.
                notifyFailure(req, e, e.getMessage(), handler, holder);
            }

            @Override
            public void onResponse(Call c, Response response) {
                timer.markResponseStart();
                // Wrapping reads nothing, so the end mark is taken before any body byte is read
                // and the timing excludes the body download.
                OkResponse wrapped = new OkResponse(response);
                timer.markEnd();
                handleResponse(req, wrapped, handler, holder);
                // Closed as soon as handleResponse returns, so the body must be read within that
                // call.
                HttpThreadUtils.closeQuietly(wrapped);
            }
        });
        return holder;
    }

    @Override
    public RequestHolder executeWithConfig(Method method, String urlTemplate, Map<String, String> headers,
                                           List<NameValueUtils.NameValuePair> pairs, Configure configure, HttpRequestHandler handler) {
        // Builds the request from its parts, then runs it asynchronously like execute.
        return execute(buildRequest(method, urlTemplate, headers, pairs, configure), handler);
    }

    @Override
    public HttpResponse openResponse(Method method, String urlTemplate, Map<String, String> headers,
                                     List<NameValueUtils.NameValuePair> pairs, Configure configure) throws IOException {
        // Same interceptor step as execute, but the call blocks on the calling thread; the caller
        // owns the returned response and must close it.
        HttpRequest req = applyInterceptors(buildRequest(method, urlTemplate, headers, pairs, configure));
        // The client's timeouts come from the Configure argument.
        return new OkResponse(client(configure).newCall(toOkRequest(req)).execute());
    }

    @Override
    public String fetchText(Method method, String urlTemplate, Map<String, String> headers,
                            List<NameValueUtils.NameValuePair> pairs, Configure configure) throws IOException {
        // try-with-resources closes the response on every path, including the thrown error.
        try (OkResponse response = (OkResponse) openResponse(method, urlTemplate, headers, pairs, configure)) {
            if (!response.response.isSuccessful()) {
                // A non-2xx status becomes an IOException with code and reason, such as "HTTP 404
                // Not Found".
                throw new IOException("HTTP " + response.getStatusCode() + " " + response.message());
            }
            // OkHttp decodes with the Content-Type charset, UTF-8 when none is given.
            return response.response.body().string();
        }
    }

    /** The map is sent as headers; the pairs and the Configure's basic parameters as query (GET) or form (POST). */
    private BaseHttpRequest buildRequest(Method method, String url, Map<String, String> headers,
                                         List<NameValueUtils.NameValuePair> pairs, Configure configure) {
        // The caller's pairs come first, then the Configure's basic parameters; a name present in
        // both is sent twice.
        List<NameValueUtils.NameValuePair> all = new ArrayList<>();
        if (pairs != null) {
            all.addAll(pairs);
        }
        if (configure != null && configure.basicParams() != null) {
            all.addAll(configure.basicParams());
        }
        if (method == Method.Post) {
            // POST defers to the factory's form request, which keeps the merged pairs for
            // requestBody to encode.
            return (BaseHttpRequest) createRequestFactory().createFormRequest(url, headers, all, configure);
        }
        // HttpUrl.get throws IllegalArgumentException for anything but an http or https url;
        // existing query parameters stay and the pairs are appended, percent-encoded.
        HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
        for (NameValueUtils.NameValuePair pair : all) {
            query.addQueryParameter(pair.getName(), pair.getValue());
        }
        // The pairs are kept on the request as well, while the url already carries them.
        BaseHttpRequest request = new BaseHttpRequest(Method.Get, query.build().toString(), headers, all, null);
        request.setConfigure(configure);
        return request;
    }

    private static Request toOkRequest(HttpRequest req) {
        Request.Builder builder = new Request.Builder().url(req.url()).tag(req.tag());
        for (Map.Entry<String, String> header : req.headers().entrySet()) {
            // header() replaces rather than adds, so each name from the map is sent once.
            builder.header(header.getKey(), header.getValue());
        }
        // GET is the builder's default, so only POST needs a body.
        if (req.method() == Method.Post) {
            builder.post(requestBody(req));
        }
        return builder.build();
    }

    private static RequestBody requestBody(HttpRequest req) {
        // Order matters: an OkRequest's prebuilt body wins, then raw string content, then form
        // fields.
        if (req instanceof OkRequest && ((OkRequest) req).body != null) {
            return ((OkRequest) req).body;
        }
        BaseHttpRequest base = req instanceof BaseHttpRequest ? (BaseHttpRequest) req : null;
        if (base != null && base.content() != null) {
            // A Content-Type header chooses the string body's type; MediaType.parse returns null
            // for a malformed value, leaving the body without a type.
            String type = req.headers().get("Content-Type");
            return RequestBody.create(type == null ? TEXT : MediaType.parse(type), base.content());
        }
        // With no params an empty form is still sent, since OkHttp requires a body for POST.
        FormBody.Builder form = new FormBody.Builder();
        if (base != null && base.params() != null) {
            for (NameValueUtils.NameValuePair pair : base.params()) {
                // Null values are sent as empty strings, as in "name=&x=1".
                form.add(pair.getName(), pair.getValue() == null ? "" : pair.getValue());
            }
        }
        return form.build();
    }

    @Override
    protected HttpRequestFactory createRequestFactory() {
        // Json, file, object and multipart bodies are built here by OkHttp; string and form
        // requests leave body building to requestBody.
        return new HttpRequestFactory() {
            @Override
            public HttpRequest createJsonRequest(String actionUrl, Map<String, String> headers, JsonObject postBody) {
                // String.valueOf turns a null JsonObject into the text "null".
                return new OkRequest(actionUrl, headers, RequestBody.create(JSON, String.valueOf(postBody)), null);
            }

            @Override
            public HttpRequest createFileRequest(String actionUrl, Map<String, String> headers, File postBody) {
                return new OkRequest(actionUrl, headers, RequestBody.create(MediaType.parse("application/octet-stream"), postBody), null);
            }

            @Override
            public HttpRequest createObjectRequest(String actionUrl, Map<String, String> headers, Object postBody) {
                // Serialized with a fresh Gson on each call; a null postBody gives "null".
                return new OkRequest(actionUrl, headers, RequestBody.create(JSON, new Gson().toJson(postBody)), null);
            }

            @Override
            public HttpRequest createMultipartRequest(String actionUrl, Map<String, String> headers,
                                                      List<NameValueUtils.NameValuePair> pairs, Configure configure) {
                MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
                // A null pairs list throws NullPointerException here, unlike in buildRequest.
                for (NameValueUtils.NameValuePair pair : pairs) {
                    multipart.addFormDataPart(pair.getName(), pair.getValue() == null ? "" : pair.getValue());
                }
                return new OkRequest(actionUrl, headers, multipart.build(), configure);
            }

            @Override
            public HttpRequest createStringRequest(String actionUrl, Map<String, String> headers, String postBody) {
                // A null body becomes empty content, so requestBody still takes the string branch
                // and sends an empty text body.
                return new BaseHttpRequest(Method.Post, actionUrl, headers, null, postBody == null ? "" : postBody);
            }

            @Override
            public HttpRequest createFormRequest(String actionUrl, Map<String, String> headers,
                                                 List<NameValueUtils.NameValuePair> pairs, Configure configure) {
                // Content stays null, so requestBody encodes these pairs as a url-encoded form.
                BaseHttpRequest request = new BaseHttpRequest(Method.Post, actionUrl, headers, pairs, null);
                request.setConfigure(configure);
                return request;
            }
        };
    }

    /** A POST whose body OkHttp builds directly (json, file, multipart). */
    private static class OkRequest extends BaseHttpRequest {
        final RequestBody body;

        OkRequest(String url, Map<String, String> headers, RequestBody body, Configure configure) {
            // No params and no content, so only the body field matters to requestBody.
            super(Method.Post, url, headers, null, null);
            this.body = body;
            setConfigure(configure);
        }
    }

    /**
     * Handle returned by execute; cancellation state comes straight from the OkHttp call, timing
     * from its timer.
     */
    private static class Holder implements RequestHolder {
        private final Call call;
        private final RequestTiming timing;
        private final HttpRequest request;

        Holder(Call call, RequestTiming timing, HttpRequest request) {
            this.call = call;
            this.timing = timing;
            this.request = request;
        }

        @Override
        public boolean isCanceled() {
            return call.isCanceled();
        }

        @Override
        public RequestTiming getTiming() {
            return timing;
        }

        @Override
        public HttpRequest getRequest() {
            return request;
        }
    }

    /**
     * Adapts an OkHttp Response to the napi HttpResponse; closing it also closes the body.
     */
    private static class OkResponse implements HttpResponse {
        final Response response;

        OkResponse(Response response) {
            this.response = response;
        }

        @Override
        public String message() {
            return response.message();
        }

        @Override
        public ResponseBody resource() {
            final okhttp3.ResponseBody body = response.body();
            if (body == null) {
                // A missing body becomes an EmptyResource rather than null.
                return new EmptyResource();
            }
            // Each call makes a new adapter, but all share one OkHttp body, whose stream can be
            // consumed only once.
            return new ResponseBody() {
                @Override
                public InputStream openStream() {
                    return body.byteStream();
                }

                @Override
                public String getMimeType() {
                    return body.contentType() == null ? null : body.contentType().toString();
                }

                @Override
                public long size() {
                    // -1 when the length is unknown.
                    return body.contentLength();
                }

                @Override
                public void close() {
                    body.close();
                }
            };
        }

        @Override
        public int getStatusCode() {
            return response.code();
        }

        @Override
        public void close() {
            response.close();
        }
    }
}
