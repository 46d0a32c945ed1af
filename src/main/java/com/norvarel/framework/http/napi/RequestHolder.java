/*
 * Request handle; notify helpers check isCanceled before delivering results.
 */
package com.norvarel.framework.http.napi;

public interface RequestHolder {
    boolean isCanceled();

    RequestTiming getTiming();

    HttpRequest getRequest();
}
