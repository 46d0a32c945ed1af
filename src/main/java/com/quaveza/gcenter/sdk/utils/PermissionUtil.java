/*
 * Pairs each permission request with its listener by request code: requestPermissions files the
 * listener under the next code and asks the system. The activity must forward its permission
 * result to handleResult, which takes out that listener and reports the outcome. Codes only count
 * up, so two requests made in one process run never share a code.
 */
package com.quaveza.gcenter.sdk.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions for the SDK: a request's listener is told when the activity hands the result
 * on to handleResult.
 */
public class PermissionUtil {
    private static final int REQUEST_BASE = 0x6c00;
    private static final SparseArray<OnPermissionListener> pending = new SparseArray<>();
    private static int nextRequest = REQUEST_BASE;

    public interface OnPermissionListener {
        void gotPermissions(Activity activity);

        void rejectPermissions(Activity activity, List<String> permissions);
    }

    /**
     * True only if every listed permission is already granted; an empty array gives true.
     */
    public static boolean hasPermissions(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Activity activity, String[] permissions, OnPermissionListener listener) {
        int requestCode = nextRequest++;
        pending.put(requestCode, listener);
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * Answers the listener of the request: every permission granted, or the ones refused. A request
     * code this class did not make is ignored.
     */
    public static void handleResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        OnPermissionListener listener = pending.get(requestCode);
        if (listener == null) {
            return;
        }
        // Removed before answering, so a repeated result for the same code reaches no one.
        pending.remove(requestCode);
        List<String> rejected = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A permission with no matching grant entry counts as refused; e.g. [A, B] with
            // [GRANTED, DENIED] rejects only B.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                rejected.add(permissions[i]);
            }
        }
        // An empty permissions array, as when the request is interrupted, goes to
        // rejectPermissions with an empty list.
        if (rejected.isEmpty() && permissions.length > 0) {
            listener.gotPermissions(activity);
        } else {
            listener.rejectPermissions(activity, rejected);
        }
    }
}
