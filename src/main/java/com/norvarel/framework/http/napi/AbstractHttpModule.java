/*
 * Base for the HTTP module. It keeps one shared instance, created as an OkHttpModule, along with
 * an ordered list of request interceptors, a Configure that defaults on first use, and a response
 * callback. Convenience calls route to execute, executeWithConfig and fetchText, which subclasses
 * implement together with createRequestFactory. The static helpers turn a finished or canceled
 * request into onSuccess, onFailed or onCancel on the handler. Each callback runs on the calling
 * thread when HttpThreadUtils.shouldRunDirectly allows it; otherwise it is posted with
 * runOnUiThread.
 */
package com.norvarel.framework.http.napi;

import android.util.Log;

import com.norvarel.framework.core.model.Module;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.http.napi.handler.HttpRequestHandler;
import com.norvarel.framework.http.napi.ok.OkHttpModule;
import com.norvarel.framework.http.napi.util.CanceledRuntimeException;
import com.norvarel.framework.http.napi.util.HttpThreadUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class AbstractHttpModule implements Module, HttpExecutor {

    /**
     * Shared instance handed out by getInstance.
     */
    private static AbstractHttpModule sInstance;
    /**
     * Replaced by setResponseCallback, which returns this so configuration calls can chain.
     */
    protected ResponseCallback responseCallback;
    String TAG = "NAPIModule";
    protected Configure configure;

    /**
     * The first check skips the lock once the instance exists. The second check inside the class
     * lock means concurrent first callers still create only one OkHttpModule, whatever subclass
     * the caller expected.
     */
    public static AbstractHttpModule getInstance() {
        if (sInstance != null) {
            return sInstance;
        }
        synchronized (AbstractHttpModule.class) {
            if (sInstance == null) {
                sInstance = new OkHttpModule();
            }
        }
        return sInstance;
    }

    /**
     * Appended by addInterceptor in call order, duplicates included, and walked in that order by
     * applyInterceptors.
     */
    protected final List<RequestInterceptor> interceptors = new ArrayList<>();

    @Override
    public RequestHolder executeUrl(String url, Map<String, String> headers, String body, final HttpRequestHandler handler) {
        // The factory builds a string-body request, and execute sends it; whether interceptors run
        // is left to the execute implementation.
        return execute(createRequestFactory().createStringRequest(url, headers, body), handler);
    }

    public RequestHolder executeWithDefaults(Method method, String urlTemplate,
                                             Map<String, String> headers, final List<NameValueUtils.NameValuePair> pairs, final HttpRequestHandler handler) {
        // Uses configure(), so the first call with no Configure set creates and caches a
        // CommonConfigure.
        return executeWithConfig(method, urlTemplate, headers, pairs, configure(), handler);
    }


    public String fetchTextWithDefaults(Method method, String urlTemplate,
                                        Map<String, String> headers, final List<NameValueUtils.NameValuePair> pairs) throws IOException {
        return fetchText(method, urlTemplate, headers, pairs, configure());
    }

    @Override
    public HttpExecutor setResponseCallback(ResponseCallback callback) {
        this.responseCallback = callback;
        return this;
    }

    @Override
    public HttpExecutor addInterceptor(RequestInterceptor interceptor) {
        interceptors.add(interceptor);
        return this;
    }

    /**
     * Lazily creates and caches the default. A Configure a subclass has already stored in the
     * protected field is returned unchanged.
     */
    protected Configure configure() {
        if (configure != null) {
            return configure;
        }
        configure = new Configure.CommonConfigure();
        return configure;
    }

    /**
     * Each interceptor receives the previous one's result: with A added before B the outcome is
     * B(A(request)). With no interceptors, the original request comes back.
     */
    protected HttpRequest applyInterceptors(HttpRequest request) {
        for (RequestInterceptor interceptor : interceptors) {
            request = interceptor.intercept(request);
        }
        return request;
    }

    protected abstract HttpRequestFactory createRequestFactory();

    /**
     * Delivers onCancel, either directly or posted to the UI thread, chosen the same way as
     * success and failure.
     */
    protected static void cancelRequest(final HttpRequest request, final HttpRequestHandler handler) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                handler.onCancel(request);
            }
        };

        if (HttpThreadUtils.shouldRunDirectly(handler)) {
            runnable.run();
        } else {
            HttpThreadUtils.runOnUiThread(runnable);
        }
    }

    /**
     * 结果数据
     */
    protected static <T> void handleResponse(final HttpRequest request, final HttpResponse response, final HttpRequestHandler<T> handler, final RequestHolder holder) {
        try {
            // The status is read before dispatchResponse converts the body, so it can be passed to
            // onSuccess alongside the converted result.
            int status = response.getStatusCode();
            final T result = handler.dispatchResponse(request,response);
            // Cost is end minus start timestamp from the holder's timing, for example 1250 − 1000
            // = 250. Any method other than Get is labelled Post in this log.
            Log.d("NAPI", (request.method() == Method.Get ? "Get" : "Post") + " url: [" + request.toString() + "], response: " + result + ", cost: " + (holder.getTiming().getEndTimeStamp() - holder.getTiming().getStartTimeStamp()));
            notifySuccess(request, result, status, handler, holder);
        } catch (CanceledRuntimeException e) {
            e.printStackTrace();
            HttpThreadUtils.closeQuietly(request);
            HttpThreadUtils.closeQuietly(response);
            cancelRequest(request, handler);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            notifyFailure(request, throwable, throwable.getMessage(), handler, holder);
        }
    }

    /**
     * 调用结果函数
     */
    private static <T> void notifySuccess(final HttpRequest request, final T response, final int status, final HttpRequestHandler<T> handler, final RequestHolder httpHolder) {
        // With no handler there is nothing to notify, so the result is dropped.
        if (handler == null) {
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Cancellation is checked when the runnable runs, not when it is created. A
                // request canceled while the callback waits on the UI thread therefore gets
                // onCancel instead of onSuccess.
                if (httpHolder.isCanceled()) {
                    handler.onCancel(request);
                    return;
                }
                handler.onSuccess(request, status, response);
            }
        };

        if (HttpThreadUtils.shouldRunDirectly(handler)) {
            runnable.run();
        } else {
            HttpThreadUtils.runOnUiThread(runnable);
        }
    }

    /**
     * Delivers the failure to the handler, or a cancel if the request was canceled.
     */
    protected static void notifyFailure(final HttpRequest request, final Throwable throwable, final String message, final HttpRequestHandler handler, final RequestHolder httpHolder) {
        // Same null-handler rule and late cancel check as notifySuccess, ending in onFailed.
        if (handler == null) {
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (httpHolder.isCanceled()) {
                    handler.onCancel(request);
                    return;
                }
                handler.onFailed(request, message, throwable);
            }
        };

        if (HttpThreadUtils.shouldRunDirectly(handler)) {
            runnable.run();
        } else {
            HttpThreadUtils.runOnUiThread(runnable);
        }
    }

    @Override
    public String moduleName() {
        // Name and version reported through the Module interface.
        return "napi";
    }

    @Override
    public int moduleVersion() {
        return 1;
    }
}
