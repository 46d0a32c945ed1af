/*
 * Stand-in for the CPC ad SDK's client utilities (not served): SingleBugReport logs each report; nothing is
 * uploaded.
 */
package com.elvenor.advlib.core;

import android.util.Log;

public class ICliUtils {
    public static void SingleBugReport(Class cls, String message, Throwable throwable) {
        Log.e("ICliUtils", cls.getName() + ": " + message, throwable);
    }
}
