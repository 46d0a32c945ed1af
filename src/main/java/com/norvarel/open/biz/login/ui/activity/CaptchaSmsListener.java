/*
 * Passes each code that LoginSmsReceiver reports to fillCaptcha on the captured CaptchaFragment;
 * the constructor is private, so instances come only from create.
 */
package com.norvarel.open.biz.login.ui.activity;

import com.norvarel.open.biz.login.ui.receiver.LoginSmsReceiver;

final class CaptchaSmsListener implements LoginSmsReceiver.SmsCodeCallback {
  private final CaptchaFragment fragment;

  private CaptchaSmsListener(CaptchaFragment fragment) {
    this.fragment = fragment;
  }

  public static LoginSmsReceiver.SmsCodeCallback create(CaptchaFragment fragment) {
    return new CaptchaSmsListener(fragment);
  }

  @Override
  public void onCodeReceived(String code) {
    fragment.fillCaptcha(code);
  }
}
