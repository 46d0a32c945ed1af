/*
 * Reads the screen size in pixels from the context's current display metrics.
 */
package app.storage;

import android.content.Context;

class ScreenUtil {

    static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
