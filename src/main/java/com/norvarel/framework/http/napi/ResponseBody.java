/*
 * Closeable response body exposing a stream, its MIME type and its size.
 */
package com.norvarel.framework.http.napi;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public interface ResponseBody extends Closeable {

    InputStream openStream() throws IOException;

    String getMimeType();

    long size();
}
