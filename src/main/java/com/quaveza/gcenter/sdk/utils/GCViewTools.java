package com.quaveza.gcenter.sdk.utils;

import android.app.Dialog;

public class GCViewTools {

    /**
     * Cancels a showing dialog (its cancel listener hears it); a null dialog, or one whose window is
     * gone, is left alone.
     */
    public static void cancelDialogSafe(Dialog dialog) {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        try {
            dialog.cancel();
        } catch (Exception ignored) {
            // the activity's window is already gone
        }
    }
}
