/*
 * Turns a response into a result and receives the outcome of one request. dispatchResponse reads
 * the whole body as text in the Content-Type charset. The generic onSuccess bridges to the String
 * overload, so untyped handlers only override that.
 */
package com.norvarel.framework.http.napi.handler;

import com.norvarel.framework.http.napi.HttpRequest;
import com.norvarel.framework.http.napi.HttpResponse;
import com.norvarel.framework.http.napi.ResponseBody;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import okhttp3.MediaType;

/**
 * Receives the result of one request. By default the body is read as text, and a handler written
 * without a type argument gets it in onSuccess(request, statusCode, String).
 */
public abstract class HttpRequestHandler<T> {

    /**
     * The cast is unchecked: it holds only when T is String, or when a subclass overrides this
     * method.
     */
    @SuppressWarnings("unchecked")
    public T dispatchResponse(HttpRequest request, HttpResponse response) throws IOException {
        ResponseBody body = response.resource();
        InputStream in = body == null ? null : body.openStream();
        // No body, or no stream, gives the empty string.
        if (in == null) {
            return (T) "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Copies in 8 KB chunks until read returns -1 or 0.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        // MediaType.parse returns null for a malformed type, which falls back to UTF-8 like a
        // missing one.
        MediaType type = body.getMimeType() == null ? null : MediaType.parse(body.getMimeType());
        Charset charset = type == null ? null : type.charset();
        // A type such as "text/html; charset=GBK" decodes with GBK; without a charset the text is
        // decoded as UTF-8.
        return (T) out.toString(charset == null ? "UTF-8" : charset.name());
    }

    /**
     * Casts to String before delegating, so a handler whose result is not a String throws
     * ClassCastException here unless it overrides this method.
     */
    public void onSuccess(HttpRequest request, int statusCode, T response) {
        onSuccess(request, statusCode, (String) response);
    }

    public void onSuccess(HttpRequest request, int statusCode, String response) {
    }

    public abstract void onFailed(HttpRequest request, String message, Throwable throwable);

    public abstract void onCancel(HttpRequest request);
}
