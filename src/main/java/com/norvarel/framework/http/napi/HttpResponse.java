/*
 * Closeable response; handleResponse closes it when conversion is canceled.
 */
package com.norvarel.framework.http.napi;

import java.io.Closeable;

public interface HttpResponse extends Closeable {
    String message();

    ResponseBody resource();

    int getStatusCode();
}
