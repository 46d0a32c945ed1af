package com.norvarel.framework.core.utils;

import android.app.Activity;

public class ActivityUtil {

    /**
     * True for an activity that is neither null, finishing nor destroyed.
     */
    public static boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isActivityAlive(Activity activity) {
        return isAlive(activity);
    }
}
