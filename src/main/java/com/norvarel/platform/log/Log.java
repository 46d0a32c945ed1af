/*
 * Forwards d to PlatformLog.d, which prints only while App.debug is set.
 */
package com.norvarel.platform.log;

public class Log {

    public static void d(String tag, String msg) {
        PlatformLog.d(tag, msg);
    }
}
