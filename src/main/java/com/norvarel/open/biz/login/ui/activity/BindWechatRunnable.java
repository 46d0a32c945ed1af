/*
 * When run, hands the captured JFBindWechatActivity to DelayedCallbackThread.finishAsCancelled;
 * the constructor is private, so create is the only way to build one.
 */
package com.norvarel.open.biz.login.ui.activity;

final class BindWechatRunnable implements Runnable {
  private final JFBindWechatActivity activity;

  private BindWechatRunnable(JFBindWechatActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(JFBindWechatActivity activity) {
    return new BindWechatRunnable(activity);
  }

  @Override
  public void run() {
    JFBindWechatActivity.DelayedCallbackThread.finishAsCancelled(activity);
  }
}
