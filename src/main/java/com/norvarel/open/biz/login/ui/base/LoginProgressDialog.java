/*
 * Wraps a platform ProgressDialog in a BaseDialog so it can be managed as a PopItem. show, hide,
 * dismiss, cancel, isShowing and the setters act on the inner dialog, while the wrapper carries
 * pop rules that match BasePriorityDialog's. The inner dialog's dismissal is routed through
 * dismissWrapper and onDismissInternal into the inherited mRealDismissListener, with the wrapper
 * as the dialog, so outer and manager dismiss listeners still fire. showProgress builds,
 * configures and hands a dialog to PopManager in one call.
 */
package com.norvarel.open.biz.login.ui.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;

import com.norvarel.cydarex.pop.PopItem;
import com.norvarel.cydarex.pop.PopManager;
import com.norvarel.cydarex.pop.PopScopes;

public class LoginProgressDialog extends BaseDialog {
    /**
     * The dialog that is actually displayed; it gets the same theme as the wrapper.
     */
    private ProgressDialog progressDialog;

    public static LoginProgressDialog showProgress(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable) {
        return showProgress(context, title, message, indeterminate, cancelable, null);
    }

    public static LoginProgressDialog showProgress(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        LoginProgressDialog dialog = new LoginProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(cancelable);
        // The cancel listener goes directly on the inner dialog, where cancellation happens. The
        // context is cast to Activity for PopManager, so it must be one.
        dialog.progressDialog.setOnCancelListener(cancelListener);
        PopManager.show((Activity) context, dialog);
        return dialog;
    }


    public LoginProgressDialog(Context context) {
        this(context, 0);
    }

    public LoginProgressDialog(Context context, int theme) {
        super(context, theme);
        progressDialog = new ProgressDialog(context, theme);
    }

    public void setIndeterminate(boolean indeterminate) {
        progressDialog.setIndeterminate(indeterminate);
    }

    public void setOnKeyListener(DialogInterface.OnKeyListener keyListener) {
        progressDialog.setOnKeyListener(keyListener);
    }

    public void setTitle(CharSequence title) {
        progressDialog.setTitle(title);
    }

    public void setMessage(CharSequence message) {
        progressDialog.setMessage(message);
    }

    public void show() {
        progressDialog.show();
    }

    public void cancel() {
        progressDialog.cancel();
    }

    public void dismiss() {
        progressDialog.dismiss();
    }

    public void hide() {
        // super.hide marks the wrapper hidden through BaseDialog's isHide before the inner dialog
        // is hidden.
        super.hide();
        progressDialog.hide();
    }

    public boolean isShowing() {
        return progressDialog.isShowing();
    }

    public void setOnDismissListener(@Nullable DialogInterface.OnDismissListener dismissListener) {
        // The inner dialog always gets dismissWrapper. BaseDialog.addOnDismissListener calls this
        // override, so registering a manager listener also installs it.
        progressDialog.setOnDismissListener(dismissWrapper);
        this.mOutDismissListener = dismissListener;
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        progressDialog.setCanceledOnTouchOutside(cancel);
    }

    public void setCancelable(boolean cancelable) {
        progressDialog.setCancelable(cancelable);
    }

    public PopItem buildReal(Context context) {
        return null;
    }

    public int getPriority() {
        return 1048577;
    }

    public int getPriorityLevel() {
        return 5;
    }

    public boolean checkCanShow(PopScopes.PopScope scope) {
        return true;
    }

    public int fightOther(PopItem item) {
        if (item.getClass().equals(this.getClass())) {
            item.fightResult(3);
            return 2;
        } else {
            int priorityLevel = item.getPriorityLevel();
            switch (priorityLevel) {
                case 1:
                case 2:
                    item.fightResult(3);
                    return 2;
                case 3:
                case 4:
                case 5:
                    item.fightResult(1);
                    return 2;
                case Integer.MAX_VALUE:
                    item.fightResult(2);
                    return 1;
                default:
                    return 2;
            }
        }
    }

    /**
     * Created together with the instance, before any setOnDismissListener call can hand it to the
     * inner dialog.
     */
    private DialogInterface.OnDismissListener dismissWrapper = LoginProgressDismissListener.create(this);

    final void onDismissInternal(DialogInterface dialogInterface) {
        // Passes this wrapper, not the inner dialog, so mRealDismissListener's PopItem check
        // succeeds and manager listeners receive the wrapper that showProgress handed to
        // PopManager.
        this.mRealDismissListener.onDismiss(this);
    }

}
