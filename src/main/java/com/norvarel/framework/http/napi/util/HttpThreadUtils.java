package com.norvarel.framework.http.napi.util;

import android.os.Looper;

import com.norvarel.framework.core.utils.ThreadUtil;
import com.norvarel.framework.http.napi.handler.HttpRequestHandler;

import java.io.Closeable;

/**
 * Handlers are called on the main thread: directly when the result is already there, otherwise
 * through a post to the main looper.
 */
public final class HttpThreadUtils {

    private HttpThreadUtils() {
    }

    public static boolean shouldRunDirectly(HttpRequestHandler handler) {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void runOnUiThread(Runnable runnable) {
        ThreadUtil.runOnUiThread(runnable);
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
