package com.norvarel.framework.http.basic;

/**
 * Switches of the HTTP layer read by the interceptors on every request.
 */
public class HttpManager {
    private static final HttpManager INSTANCE = new HttpManager();

    /** When false, HeaderInterceptor drops the Cookie header. */
    public volatile boolean cookieEnabled;

    public static HttpManager getInstance() {
        return INSTANCE;
    }
}
