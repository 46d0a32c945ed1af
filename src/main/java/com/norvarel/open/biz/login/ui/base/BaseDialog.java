/*
 * Base dialog that takes part in the PopManager scheme as a PopItem. Once setOnDismissListener or
 * addOnDismissListener has run, dismissals go through mRealDismissListener. That listener calls
 * the caller's own listener first, then each registered DismissListener with the owning Activity
 * and this dialog. isHide follows show and hide calls, fightResult lets the pop logic hide or
 * cancel the dialog, and showReal moves it to another context through a copy from buildReal.
 */
package com.norvarel.open.biz.login.ui.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;

import app.log.Logger;

import com.norvarel.cydarex.pop.PopItem;
import com.norvarel.cydarex.pop.PopManager;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDialog extends Dialog implements PopItem {
    protected OnDismissListener mOutDismissListener;
    public Context mContext;
    public BaseDialog.DialogActionListener listener;
    private List<DismissListener> mManagerDismissListeners;

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    /**
     * Registering also reinstalls the dismiss wrapper and keeps the current outer listener, so
     * manager listeners run even if setOnDismissListener was never called. A listener already in
     * the list is not added twice.
     */
    public void addOnDismissListener(@Nullable DismissListener dismissListener) {
        if (this.mManagerDismissListeners == null) {
            this.mManagerDismissListeners = new ArrayList();
        }

        if (!this.mManagerDismissListeners.contains(dismissListener)) {
            this.mManagerDismissListeners.add(dismissListener);
        }

        this.setOnDismissListener(this.mOutDismissListener);
    }

    public void removeCusDismissListener(@Nullable DismissListener dismissListener) {
        if (this.mManagerDismissListeners != null) {
            this.mManagerDismissListeners.remove(dismissListener);
        }

    }

    public void setOnDismissListener(@Nullable OnDismissListener dismissListener) {
        super.setOnDismissListener(this.mRealDismissListener);
        this.mOutDismissListener = dismissListener;

    }

    /**
     * Starts true and becomes false only in show, so a dialog that was never shown counts as
     * hidden.
     */
    private boolean isHide = true;

    public void hide() {
        super.hide();
        this.isHide = true;
    }

    public boolean isHide() {
        return this.isHide;
    }

    public void showReal(Context context) {
        // With the same context the dialog simply shows. Otherwise the copy from buildReal
        // replaces this dialog in PopManager and is shown on the new context, which must then be
        // an Activity; a null copy is only logged.
        if (context == this.mContext) {
            this.show();
        } else {
            PopItem item = this.buildReal(context);
            if (item == null) {
                Logger.w("************build news one failed************");
            } else {
                PopManager.getInstance().remove(this);
                PopManager.show((Activity) context, item);
            }
        }
    }

    @Deprecated
    public void show() {
        // The flag is cleared before showing, so it stays false even if super.show throws; such
        // exceptions are printed, not rethrown.
        this.isHide = false;

        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected OnDismissListener mRealDismissListener = new OnDismissListener() {
        public void onDismiss(DialogInterface dialog) {
            if (BaseDialog.this.mOutDismissListener != null) {
                BaseDialog.this.mOutDismissListener.onDismiss(dialog);
            }

            // mContext is cast to Activity here, so once a manager listener is registered the
            // dialog must have been built with an Activity context.
            if (BaseDialog.this.mManagerDismissListeners != null && !BaseDialog.this.mManagerDismissListeners.isEmpty() && dialog instanceof PopItem) {
                for (int i = 0; i < BaseDialog.this.mManagerDismissListeners.size(); ++i) {
                    BaseDialog.this.mManagerDismissListeners.get(i).onDismiss((Activity)BaseDialog.this.mContext, (PopItem)dialog);
                }
            }

        }
    };

    public void fightResult(int result) {
        // Result 1 hides and result 3 cancels, each only while the dialog is showing; any other
        // value leaves it unchanged.
        switch (result) {
            case 1:
                if (this.isShowing()) {
                    this.hide();
                }
                break;
            case 3:
                if (this.isShowing()) {
                    this.cancel();
                }
        }

    }

    public interface DialogActionListener {

        void confirm();

        void cancel();
    }
}
