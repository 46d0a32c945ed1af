package com.norvarel.framework.http.napi.util;

import android.os.Handler;
import android.os.Looper;

import com.norvarel.framework.http.napi.handler.HttpRequestHandler;

import java.io.Closeable;

/**
 * Handlers are called on the main thread: directly when the result is already there, otherwise
 * through a post to the main looper.
 */
public final class HttpThreadUtils {
    private static Handler mainHandler;

    private HttpThreadUtils() {
    }

    public static boolean shouldRunDirectly(HttpRequestHandler handler) {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static synchronized void runOnUiThread(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
