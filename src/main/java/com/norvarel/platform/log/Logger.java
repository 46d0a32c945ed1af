/*
 * Forwards to PlatformLog: d at debug level, info and log both at info level, all gated by
 * App.debug.
 */
package com.norvarel.platform.log;

public class Logger {

    public static void d(String tag, String msg) {
        PlatformLog.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        PlatformLog.log(tag, msg);
    }

    public static void log(String tag, String msg) {
        PlatformLog.log(tag, msg);
    }
}
