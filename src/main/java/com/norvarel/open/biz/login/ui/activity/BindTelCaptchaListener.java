/*
 * Forwards each code entered in CaptchaFragment to JFBindTelActivity.onCaptchaPassed, on the
 * activity captured when create builds the listener.
 */
package com.norvarel.open.biz.login.ui.activity;

final class BindTelCaptchaListener implements CaptchaFragment.CaptchaInputListener {
  private final JFBindTelActivity activity;

  private BindTelCaptchaListener(JFBindTelActivity activity) {
    this.activity = activity;
  }

  public static CaptchaFragment.CaptchaInputListener create(JFBindTelActivity activity) {
    return new BindTelCaptchaListener(activity);
  }

  @Override
  public void onCaptchaInput(String code) {
    activity.onCaptchaPassed(code);
  }
}
