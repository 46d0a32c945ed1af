/*
 * Downloads a url into a file with OkHttp, optionally resuming. Builder.download reuses any
 * DownloadInfo saved for the path when resuming and asks for the remaining bytes with a Range
 * header sized from the file. It enqueues the call on a client that reports progress through
 * ProgressInterceptor. The response is streamed into the file, appended for a 206 and overwritten
 * otherwise. Success removes the stored info and posts onSuccess; any IOException posts onFailed
 * with an APIStatus.
 */
package com.norvarel.framework.http;

import app.http.callback.DownloadCallback;
import app.http.callback.ResultCallback;

import com.norvarel.framework.http.basic.DownloadInfoStore;
import com.norvarel.framework.http.interceptor.ProgressInterceptor;
import com.norvarel.framework.http.model.APIStatus;
import com.norvarel.framework.http.model.DownloadInfo;
import com.norvarel.framework.http.napi.util.HttpThreadUtils;
import com.norvarel.framework.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * File downloads. With breakPoint a download goes on from the bytes already in the file; progress
 * goes to the callback's onDownload and onProgress, the end to onSuccess(file) or onFailed, on the
 * main thread.
 */
public class RequestUtils {

    /**
     * Collects the url, the resume flag and a callback; without callback() a plain ResultCallback
     * receives the results.
     */
    public static class Builder {
        private final String url;
        private boolean breakPoint;
        private ResultCallback callback = new ResultCallback();

        public Builder(String url) {
            this.url = url;
        }

        public Builder breakPoint(boolean breakPoint) {
            this.breakPoint = breakPoint;
            return this;
        }

        public Builder callback(ResultCallback callback) {
            this.callback = callback;
            return this;
        }

        /** Starts the download; an unusable url throws here. */
        public DownloadRequest download(final File file) {
            final ResultCallback callback = this.callback;
            // Only a resumed download looks up saved info for this path, so a contentLength
            // learned earlier survives a restart; otherwise a fresh DownloadInfo is used.
            DownloadInfo saved = breakPoint ? DownloadInfoStore.get(file.getPath()) : null;
            final DownloadInfo info = saved != null ? saved : new DownloadInfo();
            info.savePath = file.getPath();
            info.breakPoint = breakPoint;
            // A DownloadCallback receives the shared info before any byte arrives, and sees
            // contentLength once the response fills it in.
            if (callback instanceof DownloadCallback) {
                ((DownloadCallback) callback).setDownloadInfo(info);
            }
            // The resume offset is the current file size: a 4096-byte partial file asks for
            // bytes=4096-. Without breakPoint the offset is 0 and the file is rewritten from the
            // start.
            final long offset = breakPoint && file.exists() ? file.length() : 0;
            Request.Builder request = new Request.Builder().url(url);
            if (offset > 0) {
                request.header("Range", "bytes=" + offset + "-");
            }
            // A per-download client derived from the shared one, adding a progress interceptor
            // bound to this callback only; newBuilder shares the connection pool and dispatcher.
            Call call = OkHttpUtils.client().newBuilder()
                    .addInterceptor(new ProgressInterceptor(callback)).build()
                    .newCall(request.build());
            // enqueue runs these callbacks on OkHttp worker threads, so each outcome is posted to
            // the main thread before it reaches the callback.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // -1 marks a failure with no HTTP response, such as a refused connection or a
                    // timeout.
                    failed(callback, -1, e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        // 416: the file already holds every byte.
                        if (!(offset > 0 && response.code() == 416)) {
                            // Any other non-2xx answer, including a 416 to a request without a
                            // Range header, ends in onFailed with the HTTP code.
                            if (!response.isSuccessful()) {
                                throw new IOException("HTTP " + response.code() + " " + response.message());
                            }
                            // 206 means the server honoured the Range, so bytes are appended; a
                            // 200 to a range request carries the whole file, which then overwrites
                            // it from byte 0.
                            boolean append = response.code() == HttpURLConnection.HTTP_PARTIAL;
                            if (append && info.contentLength <= 0) {
                                // Full length is offset plus the remaining body: 4096 + 6000 =
                                // 10096. An unknown body length of -1 gives offset - 1.
                                info.contentLength = offset + response.body().contentLength();
                            }
                            // Creates missing directories; getAbsoluteFile lets a relative path
                            // still yield a parent.
                            File parent = file.getAbsoluteFile().getParentFile();
                            if (parent != null) {
                                parent.mkdirs();
                            }
                            // try-with-resources closes the sink, flushing its buffer before
                            // success is reported.
                            try (BufferedSink sink = Okio.buffer(append ? Okio.appendingSink(file) : Okio.sink(file))) {
                                sink.writeAll(response.body().source());
                            }
                        }
                        // Saved info is dropped only on success, so a failed resumed download
                        // keeps it for the next attempt.
                        DownloadInfoStore.remove(file.getPath());
                        HttpThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(file);
                            }
                        });
                    } catch (IOException e) {
                        // Errors after a response carry its status code, including a successful
                        // code whose write to the file failed.
                        failed(callback, response.code(), e);
                    } finally {
                        // Closing releases the connection whatever the outcome.
                        response.close();
                    }
                }
            });
            return new DownloadRequest();
        }
    }

    /**
     * Wraps the exception's message and cause in an APIStatus, then delivers onFailed on the main
     * thread.
     */
    private static void failed(final ResultCallback callback, int code, IOException e) {
        final APIStatus status = new APIStatus(code, e.getMessage());
        status.throwable = e;
        HttpThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onFailed(status);
            }
        });
    }
}
