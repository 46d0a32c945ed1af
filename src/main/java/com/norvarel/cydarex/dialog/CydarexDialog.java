package com.norvarel.cydarex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.util.Log;

import com.norvarel.cydarex.pop.PopItem;
import com.norvarel.cydarex.pop.PopManager;
import com.norvarel.cydarex.pop.PopScopes;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog the pop manager can schedule, with the same plumbing as the login BaseDialog: one
 * dismiss callback fans out to the outer listener and to the manager's listeners. By default it
 * shows in every scope, at the lowest priority level, and waits in the queue behind a dialog that
 * is already up.
 */
public class CydarexDialog extends Dialog implements PopItem {
    protected OnDismissListener mOutDismissListener;
    public Context mContext;
    private List<DismissListener> mManagerDismissListeners;
    private boolean isHide = true;

    public CydarexDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    @Override
    public void addOnDismissListener(@Nullable DismissListener dismissListener) {
        if (mManagerDismissListeners == null) {
            mManagerDismissListeners = new ArrayList<>();
        }
        if (!mManagerDismissListeners.contains(dismissListener)) {
            mManagerDismissListeners.add(dismissListener);
        }
        setOnDismissListener(mOutDismissListener);
    }

    @Override
    public void removeCusDismissListener(@Nullable DismissListener dismissListener) {
        if (mManagerDismissListeners != null) {
            mManagerDismissListeners.remove(dismissListener);
        }
    }

    @Override
    public void setOnDismissListener(@Nullable OnDismissListener dismissListener) {
        super.setOnDismissListener(mRealDismissListener);
        mOutDismissListener = dismissListener;
    }

    @Override
    public void hide() {
        super.hide();
        isHide = true;
    }

    @Override
    public boolean isHide() {
        return isHide;
    }

    /** Same context: shows. Another: queues the copy buildReal makes for it instead of this one. */
    @Override
    public void showReal(Context context) {
        if (context == mContext) {
            show();
        } else {
            PopItem item = buildReal(context);
            if (item == null) {
                Log.w("CydarexDialog", "build news one failed");
            } else {
                PopManager.getInstance().remove(this);
                PopManager.show((Activity) context, item);
            }
        }
    }

    @Override
    public void show() {
        isHide = false;
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected OnDismissListener mRealDismissListener = new OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (mOutDismissListener != null) {
                mOutDismissListener.onDismiss(dialog);
            }
            if (mManagerDismissListeners != null && dialog instanceof PopItem) {
                for (DismissListener listener : new ArrayList<>(mManagerDismissListeners)) {
                    listener.onDismiss((Activity) mContext, (PopItem) dialog);
                }
            }
        }
    };

    /** 1 hides and 3 cancels a showing dialog; other results leave it. */
    @Override
    public void fightResult(int result) {
        if (result == 1 && isShowing()) {
            hide();
        } else if (result == 3 && isShowing()) {
            cancel();
        }
    }

    @Override
    public PopItem buildReal(Context context) {
        return null;
    }

    @Override
    public boolean checkCanShow(PopScopes.PopScope scope) {
        return true;
    }

    @Override
    public int getPriority() {
        return 1;
    }

    @Override
    public int getPriorityLevel() {
        return Integer.MAX_VALUE;
    }

    @Override
    public int fightOther(PopItem other) {
        return 1;
    }
}
