/*
 * Static wrappers over android.util.Log that use a default tag when none is given and print only
 * when App.debug is true. The logX methods forward to the short-named ones.
 */
package app.log;

import android.util.Log;

import com.norvarel.framework.core.common.App;

public class Logger {
    private static final String OR_TAG = "CydaRex";

    public static void d(String info) {
        d(OR_TAG, info);
    }

    public static void d(String tag, String info) {
        if (App.debug) {
            Log.d(tag, info);
        }
    }

    public static void v(String info) {
        v(OR_TAG, info);
    }

    public static void v(String tag, String info) {
        if (App.debug) {
            Log.v(tag, info);
        }
    }

    public static void i(String tag, String info) {
        if (App.debug) {
            Log.i(tag, info);
        }
    }

    public static void w(String info) {
        // Unlike the other methods, this one-argument warning is not gated by App.debug and logs
        // in every build.
        Log.w(OR_TAG, info);
    }

    public static void w(String tag, String info) {
        if (App.debug) {
            Log.w(tag, info);
        }
    }

    public static void e(String info) {
        e(OR_TAG, info);
    }

    public static void e(String tag, String info) {
        if (App.debug) {
            Log.e(tag, info);
        }
    }

    public static void e(Throwable t) {
        e(OR_TAG, t);
    }

    public static void e(String tag, Throwable t) {
        if (App.debug) {
            // Logs only the throwable's message, not its stack trace; valueOf turns a null message
            // into the text null.
            Log.e(tag, String.valueOf(t.getMessage()));
        }
    }

    public static void logDebug(String info) {
        d(info);
    }

    public static void logDebug(String tag, String info) {
        d(tag, info);
    }

    public static void logInfo(String tag, String info) {
        i(tag, info);
    }

    public static void logWarn(String tag, String info) {
        w(tag, info);
    }

    public static void logError(String tag, String info) {
        e(tag, info);
    }
}
