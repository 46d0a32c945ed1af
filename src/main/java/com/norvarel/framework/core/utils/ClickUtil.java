/*
 * Tracks one last accepted click, shared by all views and guarded by a class-wide lock.
 */
package com.norvarel.framework.core.utils;

import android.os.SystemClock;

/**
 * A click within 500 ms of the last accepted one counts as a double click.
 */
public class ClickUtil {
    private static final long INTERVAL_MS = 500;
    private static long lastClickTime;
    private static int lastId = -1;

    public static synchronized boolean isFastDoubleClick(int viewId) {
        long now = SystemClock.elapsedRealtime();
        // Only a repeat of the same id counts. Example: id 5 at 0 ms and then id 5 at 300 ms is
        // rejected, while id 6 at 300 ms is accepted and becomes the last click.
        if (viewId == lastId && now - lastClickTime < INTERVAL_MS) {
            return true;
        }
        // A rejected click does not move the time, so the 500 ms window runs from the last
        // accepted click.
        lastClickTime = now;
        lastId = viewId;
        return false;
    }

    /**
     * The no-argument forms all share id 0.
     */
    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(0);
    }

    public static boolean isFastClick() {
        return isFastDoubleClick();
    }
}
