/*
 * Wraps another RequestBody, passing its type and length through, and counts bytes as OkHttp
 * writes them. Each write posts an event with the running total to the callback's onProgress on
 * the main thread.
 */
package com.norvarel.framework.http.body;

import app.http.callback.ResultCallback;

import com.norvarel.framework.http.download.Status;
import com.norvarel.framework.http.model.ProgressUpdateEvent;
import com.norvarel.framework.http.napi.util.HttpThreadUtils;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * A request body that reports the bytes sent so far to onProgress on the main thread.
 */
public class ProgressRequestBody extends RequestBody {
    private final RequestBody body;
    private final ResultCallback callback;

    public ProgressRequestBody(RequestBody body, ResultCallback callback) {
        this.body = body;
        this.callback = callback;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Read once per writeTo; -1 when the wrapped body does not know its length, and
        // ProgressUpdateEvent then reports 0 percent.
        final long total = contentLength();
        // The counting sink sits between the wrapped body and OkHttp's sink; its counter lives in
        // this anonymous sink, so a retried writeTo counts again from 0.
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            long written;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                // Forwarded first, so a failed write throws before any progress is counted.
                super.write(source, byteCount);
                written += byteCount;
                if (callback != null) {
                    // A new event per chunk, because the posted runnable reads it later on another
                    // thread.
                    final ProgressUpdateEvent event = new ProgressUpdateEvent(Status.RUNNING, written, total);
                    HttpThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onProgress(event);
                        }
                    });
                }
            }
        });
        body.writeTo(counting);
        // Pushes the bytes still buffered in the wrapper to the real sink; without it the tail of
        // the body would never be sent.
        counting.flush();
    }
}
