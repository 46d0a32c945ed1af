/*
 * Alias methods; both delegate to ActivityUtil.isAlive and return exactly what it returns.
 */
package com.norvarel.framework.core.utils;

import android.app.Activity;

public class ActivityUtils {

    public static boolean isValid(Activity activity) {
        return ActivityUtil.isAlive(activity);
    }

    public static boolean isActivityValid(Activity activity) {
        return ActivityUtil.isAlive(activity);
    }
}
