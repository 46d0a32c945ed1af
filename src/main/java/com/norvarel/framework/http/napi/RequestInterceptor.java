package com.norvarel.framework.http.napi;

/**
 * Each interceptor receives the request returned by the previous one.
 */
public interface RequestInterceptor {

    /**
     * @param request HttpRequest
     *
     * @return http 请求对象
     */
    HttpRequest intercept(HttpRequest request);
}
