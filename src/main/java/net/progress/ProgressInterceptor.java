/*
 * Records each image response and relays its download progress: intercept stores a new record
 * under the request URL once the response arrives, then wraps the body so that reading it updates
 * the record's byte count and calls whichever listener is registered for that URL at that moment.
 * Both maps are static and touched only under the class lock, so all instances share them.
 */
package net.progress;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import app.http.callback.ResultCallback;
import app.image.ImageLoadResult;
import app.image.ProgressListener;
import com.norvarel.framework.http.body.ProgressResponseBody;
import com.norvarel.framework.http.model.ProgressUpdateEvent;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Watches the image downloads: for each URL it keeps a record of the bytes read and tells the
 * listener registered for that URL, on the main thread, as they arrive.
 */
public class ProgressInterceptor implements Interceptor {

    private static final Map<String, ProgressListener> LISTENERS = new HashMap<>();
    /**
     * A record stays until removeRecord; a new request for the same URL replaces it.
     */
    private static final Map<String, ImageLoadResult> RECORDS = new HashMap<>();

    public static synchronized void registerListener(String url, ProgressListener listener) {
        LISTENERS.put(url, listener);
    }

    public static synchronized void unregisterListener(String url) {
        LISTENERS.remove(url);
    }

    public static synchronized ImageLoadResult getRecord(String url) {
        return RECORDS.get(url);
    }

    public static synchronized void removeRecord(String url) {
        RECORDS.remove(url);
    }

    private static synchronized ProgressListener listener(String url) {
        return LISTENERS.get(url);
    }

    private static synchronized void read(String url, long bytesRead) {
        ImageLoadResult record = RECORDS.get(url);
        if (record != null) {
            record.setBytesLoaded(bytesRead);
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        final String url = chain.request().url().toString();
        Response response = chain.proceed(chain.request());
        synchronized (ProgressInterceptor.class) {
            // Status is "1" for a 2xx response and "0" otherwise; bytes start at 0 before the body
            // is read.
            RECORDS.put(url, new ImageLoadResult().setImageUrl(url).setBytesLoaded(0L)
                    .setStatus(response.isSuccessful() ? "1" : "0"));
        }
        return response.newBuilder().body(new ProgressResponseBody(response.body(), new ResultCallback() {
            @Override
            public void onDownload(ProgressUpdateEvent progress) {
                // Does nothing if the record was removed meanwhile.
                read(url, progress.bytes);
            }

            @Override
            public void onProgress(ProgressUpdateEvent progress) {
                // Looked up on each update, so a listener registered or removed mid-download takes
                // effect on the next update.
                ProgressListener listener = listener(url);
                if (listener != null) {
                    listener.onProgress(url, progress.bytes, progress.total);
                }
            }
        })).build();
    }
}
