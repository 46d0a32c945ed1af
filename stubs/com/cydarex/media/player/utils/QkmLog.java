/*
 * Stand-in for the media player SDK's logger (not served): writes to the Android log.
 */
package com.cydarex.media.player.utils;

import android.util.Log;

public class QkmLog {
    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
