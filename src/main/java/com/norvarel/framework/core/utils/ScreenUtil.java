/*
 * Converts dp to pixels as dp times density, rounded to the nearest pixel. The overloads without a
 * context use the system resources' density, the others the context's resources.
 */
package com.norvarel.framework.core.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp to px. The forms without a context use the system display metrics.
 */
public class ScreenUtil {

    public static int dp2px(float dp) {
        return toPx(Resources.getSystem(), dp);
    }

    public static int dipToPx(float dp) {
        return dp2px(dp);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int dp2px(Context context, float dp) {
        return toPx(context.getResources(), dp);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    private static int toPx(Resources resources, float dp) {
        // Adding 0.5 before the truncating cast rounds to nearest: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dp * resources.getDisplayMetrics().density + 0.5f);
    }
}
