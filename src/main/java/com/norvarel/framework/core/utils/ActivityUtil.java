package com.norvarel.framework.core.utils;

import android.app.Activity;
import android.os.Build;

public class ActivityUtil {

    /**
     * True for an activity that is neither null, finishing nor destroyed.
     */
    public static boolean isAlive(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        return Build.VERSION.SDK_INT < 17 || !activity.isDestroyed();
    }

    public static boolean isActivityAlive(Activity activity) {
        return isAlive(activity);
    }
}
