package app.image;

import android.content.Context;
import android.content.res.Resources;

public class ResourceUtils {

    /**
     * True when the id names a color resource, such as R.color.gray, rather than a drawable.
     */
    public static boolean isColorResource(Context context, int resId) {
        if (context == null || resId == 0) {
            return false;
        }
        try {
            return "color".equals(context.getResources().getResourceTypeName(resId));
        } catch (Resources.NotFoundException e) {
            return false;
        }
    }
}
