/*
 * Neutral-button click handler: passes the owner's dialog and BUTTON_NEUTRAL to the optional
 * listener, then dismisses through the owner. The dialog is null until the owner's create has run.
 */
package com.norvarel.framework.ui.dialog;

import android.content.DialogInterface;
import android.view.View;

class NeutralClickListener implements View.OnClickListener {
    final AbstractDialogBuilder owner;
    final DialogInterface.OnClickListener listener;

    NeutralClickListener(AbstractDialogBuilder builder, DialogInterface.OnClickListener listener) {
        owner = builder;
        this.listener = listener;
    }
    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(owner.dialog, DialogInterface.BUTTON_NEUTRAL);
        }
        owner.dismiss();
    }
}
