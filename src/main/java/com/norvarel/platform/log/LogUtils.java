/*
 * Same debug-only forwarding as Log, into PlatformLog.d.
 */
package com.norvarel.platform.log;

public class LogUtils {

    public static void d(String tag, String msg) {
        PlatformLog.d(tag, msg);
    }
}
