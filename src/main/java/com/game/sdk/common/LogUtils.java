/*
 * Writes debug log lines under the fixed tag "GameLib".
 */
package com.game.sdk.common;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "GameLib";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
