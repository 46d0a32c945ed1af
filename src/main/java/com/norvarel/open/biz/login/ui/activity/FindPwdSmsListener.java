/*
 * Passes each code that LoginSmsReceiver reports to fillCaptcha on the captured JFFindPwdActivity;
 * the constructor is private, so instances come only from create.
 */
package com.norvarel.open.biz.login.ui.activity;

import com.norvarel.open.biz.login.ui.receiver.LoginSmsReceiver;

final class FindPwdSmsListener implements LoginSmsReceiver.SmsCodeCallback {
  private final JFFindPwdActivity activity;

  private FindPwdSmsListener(JFFindPwdActivity activity) {
    this.activity = activity;
  }

  public static LoginSmsReceiver.SmsCodeCallback create(JFFindPwdActivity activity) {
    return new FindPwdSmsListener(activity);
  }

  @Override
  public void onCodeReceived(String code) {
    activity.fillCaptcha(code);
  }
}
