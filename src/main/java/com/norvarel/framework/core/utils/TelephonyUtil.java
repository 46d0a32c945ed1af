/*
 * Reads the SIM's line number from TelephonyManager, turning a missing service, an absent number
 * or a denied permission into an empty string.
 */
package com.norvarel.framework.core.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

public class TelephonyUtil {

    /**
     * The SIM's line number, or "" without the permission or a number.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getPhoneNumber(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String number = tm == null ? null : tm.getLine1Number();
            return number == null ? "" : number;
        } catch (SecurityException e) {
            return "";
        }
    }
}
