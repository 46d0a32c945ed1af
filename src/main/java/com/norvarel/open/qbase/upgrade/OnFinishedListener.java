/*
 * Callback that UpgradeChecker calls when a check ends or when the dialog it last showed is
 * dismissed.
 */
package com.norvarel.open.qbase.upgrade;

public interface OnFinishedListener {
    void onFinished();
}
