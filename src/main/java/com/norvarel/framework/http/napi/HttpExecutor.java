/*
 * Contract for running HTTP requests. execute and executeWithConfig return a RequestHolder, while
 * openResponse and fetchText are synchronous and throw IOException. Two chaining setters register
 * the response callback and interceptors.
 */
package com.norvarel.framework.http.napi;

import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.http.napi.handler.HttpRequestHandler;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public interface HttpExecutor {

    /**
     * Sends an already built request and returns the holder whose cancel state and timing the
     * notify helpers read.
     */
    RequestHolder execute(HttpRequest request, HttpRequestHandler handler);

    RequestHolder executeWithConfig(Method method, String urlTemplate,
                                    Map<String, String> headers, List<NameValueUtils.NameValuePair> pairs,
                                    Configure configure, final HttpRequestHandler handler);


    RequestHolder executeUrl(String urlString, Map<String, String> headers, String postBody, final HttpRequestHandler handler);

    /**
     * Returns a Closeable HttpResponse whose body is read through ResponseBody.
     */
    HttpResponse openResponse(Method method, String urlTemplate, Map<String, String> headers, List<NameValueUtils.NameValuePair> pairs, Configure configure) throws IOException;


    String fetchText(Method method, String urlTemplate, Map<String, String> headers, List<NameValueUtils.NameValuePair> pairs, Configure configure) throws IOException;

    HttpExecutor setResponseCallback(ResponseCallback callback);

    HttpExecutor addInterceptor(RequestInterceptor interceptor);

}
