/*
 * Checks whether the app holds the READ_SMS runtime permission; any check result other than
 * PERMISSION_GRANTED counts as not granted.
 */
package com.norvarel.framework.core.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionUtil {

    public static boolean hasSmsPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED;
    }
}
