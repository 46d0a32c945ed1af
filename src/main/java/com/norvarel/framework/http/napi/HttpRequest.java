package com.norvarel.framework.http.napi;

import java.io.Closeable;
import java.util.Map;

/**
 * One request of the napi layer; the interceptors may change its url and headers before it is sent.
 */
public interface HttpRequest extends Closeable {
    String url();

    void setUrl(String url);

    Object tag();

    Map<String, String> headers();

    void appendHeaderIfNotExist(String k, String v);

    ResponseBody resource();

    Method method();

    Configure configure();
}
