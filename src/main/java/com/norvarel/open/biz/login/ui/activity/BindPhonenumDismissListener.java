/*
 * Adapts a dialog dismissal to JFChangeBindPhonenumActivity. The instance built by create keeps
 * the activity and passes each dismissed dialog to its onDialogDismiss.
 */
package com.norvarel.open.biz.login.ui.activity;

import android.content.DialogInterface;

final class BindPhonenumDismissListener implements DialogInterface.OnDismissListener {
  private final JFChangeBindPhonenumActivity activity;

  private BindPhonenumDismissListener(JFChangeBindPhonenumActivity activity) {
    this.activity = activity;
  }

  public static DialogInterface.OnDismissListener create(JFChangeBindPhonenumActivity activity) {
    return new BindPhonenumDismissListener(activity);
  }

  @Override
  public void onDismiss(DialogInterface dialogInterface) {
    activity.onDialogDismiss(dialogInterface);
  }
}
