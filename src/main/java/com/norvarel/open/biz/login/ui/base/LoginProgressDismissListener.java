/*
 * Relays the inner ProgressDialog's dismiss event to the LoginProgressDialog given to create,
 * which then runs its own dismiss listeners with itself as the dismissed dialog.
 */
package com.norvarel.open.biz.login.ui.base;

import android.content.DialogInterface;

final class LoginProgressDismissListener implements DialogInterface.OnDismissListener {
    private final LoginProgressDialog dialog;

    private LoginProgressDismissListener(LoginProgressDialog dialog) {
        this.dialog = dialog;
    }

    public static DialogInterface.OnDismissListener create(LoginProgressDialog dialog) {
        return new LoginProgressDismissListener(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        dialog.onDismissInternal(dialogInterface);
    }
}
