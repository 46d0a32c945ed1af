/*
 * Wraps a ResponseBody, passing its type and length through, and counts bytes as the consumer
 * reads the source. Each positive read builds one event with the running total. The event goes to
 * onDownload on the reading thread and is then posted to onProgress on the main thread.
 */
package com.norvarel.framework.http.body;

import app.http.callback.ResultCallback;

import com.norvarel.framework.http.download.Status;
import com.norvarel.framework.http.model.ProgressUpdateEvent;
import com.norvarel.framework.http.napi.util.HttpThreadUtils;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * A response body that reports the bytes read so far: to onDownload on the reading thread, then to
 * onProgress on the main thread.
 */
public class ProgressResponseBody extends ResponseBody {
    private final ResponseBody body;
    private final ResultCallback callback;
    /**
     * Built lazily and kept, so every call to source() returns the same counting source and the
     * counter is never reset.
     */
    private BufferedSource source;

    public ProgressResponseBody(ResponseBody body, ResultCallback callback) {
        this.body = body;
        this.callback = callback;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @Override
    public BufferedSource source() {
        if (source == null) {
            source = Okio.buffer(new ForwardingSource(body.source()) {
                long read;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    // n is -1 at end of stream; only positive reads are counted.
                    long n = super.read(sink, byteCount);
                    if (n > 0 && callback != null) {
                        read += n;
                        // The total is the wrapped body's length, -1 when unknown, which gives 0
                        // percent.
                        final ProgressUpdateEvent event = new ProgressUpdateEvent(Status.RUNNING, read, contentLength());
                        // Runs synchronously on the reading thread before the main-thread post, so
                        // it sees each chunk in order while the read waits for it.
                        callback.onDownload(event);
                        HttpThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onProgress(event);
                            }
                        });
                    }
                    return n;
                }
            });
        }
        return source;
    }
}
