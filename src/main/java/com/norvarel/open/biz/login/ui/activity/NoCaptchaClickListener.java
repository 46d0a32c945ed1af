/*
 * Click listener that passes each click, with the clicked view, to the dialog's onConfirmClick;
 * NoCaptchaDialog installs it on its confirm button.
 */
package com.norvarel.open.biz.login.ui.activity;

import android.view.View;

final class NoCaptchaClickListener implements View.OnClickListener {
    private final NoCaptchaDialog dialog;

    private NoCaptchaClickListener(NoCaptchaDialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(NoCaptchaDialog dialog) {
        return new NoCaptchaClickListener(dialog);
    }

    @Override
    public void onClick(View v) {
        dialog.onConfirmClick(v);
    }
}
