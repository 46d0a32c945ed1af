/*
 * Bridges LoginSmsReceiver to JFModifyPwdActivity: each code the receiver reports through
 * onCodeReceived goes to the fillSmsCode method of the activity held since create.
 */
package com.norvarel.open.biz.login.ui.activity;

import com.norvarel.open.biz.login.ui.receiver.LoginSmsReceiver;

final class ModifyPwdSmsCallback implements LoginSmsReceiver.SmsCodeCallback {
    private final JFModifyPwdActivity activity;

    private ModifyPwdSmsCallback(JFModifyPwdActivity activity) {
        this.activity = activity;
    }

    public static LoginSmsReceiver.SmsCodeCallback create(JFModifyPwdActivity activity) {
        return new ModifyPwdSmsCallback(activity);
    }

    @Override
    public void onCodeReceived(String code) {
        activity.fillSmsCode(code);
    }
}
