/*
 * Wraps the telephony and runtime-permission calls that app.storage uses. Each call passes through
 * to the system or framework helper, and only getImsi adds fallbacks.
 */
package app.storage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import com.norvarel.framework.core.utils.TelephonyUtil;

class PhoneUtil {

    static String getPhoneNumber(Context context) {
        return TelephonyUtil.getPhoneNumber(context);
    }

    /**
     * The SIM's subscriber id, or "" without the permission or a SIM.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    static String getImsi(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A device without a TelephonyManager yields null here, and then "".
            String imsi = tm == null ? null : tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (SecurityException e) {
            // Reading the subscriber id without the phone-state permission throws
            // SecurityException, which is turned into the same "" as a missing SIM.
            return "";
        }
    }

    static boolean hasPermission(Activity activity, String permission) {
        // True only for GRANTED. A denied or never-requested permission gives false.
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    static void requestPermissions(Activity activity, int requestCode, String[] permissions) {
        // The result arrives later in the activity's permission callback under requestCode.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
