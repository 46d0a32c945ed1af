/*
 * Adapts a PopManager to PopItem.DismissListener, passing each dismissal, with its activity and
 * item, to the manager's onDismissed so the popup queue can move on.
 */
package com.norvarel.cydarex.pop;

import android.app.Activity;

final class ManagerDismissListener implements PopItem.DismissListener {
  private final PopManager manager;
  private ManagerDismissListener(PopManager manager) {
    this.manager = manager;
  }
  public static PopItem.DismissListener create(PopManager manager) {
    return new ManagerDismissListener(manager);
  }
  @Override public void onDismiss(Activity activity, PopItem popItem) {
    manager.onDismissed(activity, popItem);
  }
}
