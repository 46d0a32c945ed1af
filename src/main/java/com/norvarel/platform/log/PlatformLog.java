/*
 * Each level method reads App.debug on every call, so a change to the flag takes effect on the
 * next message.
 */
package com.norvarel.platform.log;

import com.norvarel.framework.core.common.App;

/**
 * The platform logger over android.util.Log; writes only while App.debug is set.
 */
public class PlatformLog {

    public static void d(String tag, String msg) {
        if (App.debug) {
            android.util.Log.d(tag, msg);
        }
    }

    /**
     * Writes at info level, so Logger.info and Logger.log both end here.
     */
    public static void log(String tag, String msg) {
        if (App.debug) {
            android.util.Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (App.debug) {
            android.util.Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (App.debug) {
            android.util.Log.e(tag, msg);
        }
    }
}
