/*
 * Stores and reads strings in the private preferences file named by prefsName. saveString uses
 * apply, which writes in the background, so its true result does not confirm the write.
 */
package identifier;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsUtil {

    public static String prefsName = "android_identifier";


    public static boolean saveString(Context context, String key, String str) {
        SharedPreferences.Editor edit = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        edit.putString(key, str);
        edit.apply();
        return true;
    }

    public static String getString(Context context, String key, String defaultValue) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, defaultValue);
    }
}
