/*
 * Adapts a ConfirmResultDialog result callback to the static
 * JFLoginActivity.onConfirmDialogResult. It captures the activity, the login exception and the
 * message at creation, so they reach the handler together with the result code.
 */
package com.norvarel.open.biz.login.ui.activity;

import com.norvarel.open.biz.login.repository.LoginApiException;

final class ConfirmResultCallback implements ConfirmResultDialog.OnResultListener {
    private final JFLoginActivity activity;
    private final LoginApiException loginException;
    private final String message;

    private ConfirmResultCallback(JFLoginActivity activity, LoginApiException loginException, String message) {
        this.activity = activity;
        this.loginException = loginException;
        this.message = message;
    }

    public static ConfirmResultDialog.OnResultListener create(JFLoginActivity activity, LoginApiException loginException, String message) {
        return new ConfirmResultCallback(activity, loginException, message);
    }

    @Override
    public void onResult(int result) {
        // The captured values are passed on unchanged with the result; the handler is static, so
        // the activity is given as an explicit argument.
        JFLoginActivity.onConfirmDialogResult(activity, loginException, message, result);
    }
}
