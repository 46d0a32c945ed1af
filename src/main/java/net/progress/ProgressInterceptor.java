package net.progress;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import app.image.ImageLoadResult;
import app.image.ProgressListener;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Watches the image downloads: for each URL it keeps a record of the bytes read and tells the
 * listener registered for that URL, on the main thread, as they arrive.
 */
public class ProgressInterceptor implements Interceptor {

    private static final Map<String, ProgressListener> LISTENERS = new HashMap<>();
    private static final Map<String, ImageLoadResult> RECORDS = new HashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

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

    private static synchronized ProgressListener read(String url, long bytesRead) {
        ImageLoadResult record = RECORDS.get(url);
        if (record != null) {
            record.setBytesLoaded(bytesRead);
        }
        return LISTENERS.get(url);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        String url = chain.request().url().toString();
        Response response = chain.proceed(chain.request());
        synchronized (ProgressInterceptor.class) {
            RECORDS.put(url, new ImageLoadResult().setImageUrl(url).setBytesLoaded(0L)
                    .setStatus(response.isSuccessful() ? "1" : "0"));
        }
        return response.newBuilder().body(new ProgressBody(url, response.body())).build();
    }

    private static class ProgressBody extends ResponseBody {
        private final String url;
        private final ResponseBody body;
        private BufferedSource source;

        ProgressBody(String url, ResponseBody body) {
            this.url = url;
            this.body = body;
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
                    long total;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long n = super.read(sink, byteCount);
                        if (n > 0) {
                            total += n;
                        }
                        final long bytesRead = total;
                        final ProgressListener listener = ProgressInterceptor.read(url, bytesRead);
                        if (listener != null) {
                            MAIN.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onProgress(url, bytesRead, contentLength());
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
}
