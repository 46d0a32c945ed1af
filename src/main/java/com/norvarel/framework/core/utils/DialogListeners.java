package com.norvarel.framework.core.utils;

import android.os.Build;

public class DialogListeners {

    /**
     * Toast's TN has no-argument show() and hide() only up to API 24.
     */
    public static boolean canInvokeTn() {
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.N;
    }
}
