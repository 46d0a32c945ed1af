/*
 * Stand-in for the CPC ad SDK's client utilities (not served): SingleBugReport keeps each report in memory,
 * in order, and logs it; nothing is uploaded.
 */
package com.elvenor.advlib.core;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ICliUtils {
    private static final List<String> REPORTS = new CopyOnWriteArrayList<>();

    public static void SingleBugReport(Class cls, String message, Throwable throwable) {
        REPORTS.add(cls.getName() + ": " + message);
        Log.e("ICliUtils", cls.getName() + ": " + message, throwable);
    }

    /** The bug reports made so far, oldest first. */
    public static List<String> reports() {
        return REPORTS;
    }
}
