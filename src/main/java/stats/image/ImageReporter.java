package stats.image;

import android.util.Log;

import app.image.ImageLoadResult;

/**
 * Image load statistics: each finished load is reported to the log under the tag "ImageReporter".
 * In extended mode the loader also fills in the activity and fragment path of the view.
 */
public class ImageReporter {

    private static final String TAG = "ImageReporter";

    public static boolean extendedMode;

    public static void report(ImageLoadResult result) {
        Log.i(TAG, String.valueOf(result));
    }
}
