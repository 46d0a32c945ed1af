/*
 * Builds a title-less dialog that an outside touch cannot dismiss. It has a retry button that
 * forwards to the listener and a cancel text that cancels the dialog. setForce switches back-key
 * cancelling and the cancel text together. buildReal makes a fresh copy on the given activity,
 * carrying over the listener and the force flag.
 */
package com.norvarel.open.qbase.upgrade;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.norvarel.cydarex.dialog.BasePopDialog;
import com.norvarel.cydarex.pop.PopItem;
import com.norvarel.qu.open.lite.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shown when the upgrade download failed for good: retry starts it again; a forced upgrade can't be
 * put off, so it has no cancel.
 */
public class DownloadFailDialog extends BasePopDialog {

    public interface OnRetryListener {
        void onRetry();
    }

    private final OnRetryListener retryListener;
    private final View cancelView;
    /**
     * Kept so buildReal can carry the forced state into its copy.
     */
    private boolean force;

    public DownloadFailDialog(Activity activity, OnRetryListener retryListener) {
        super(activity, R.style.UpgradeDialog);
        this.retryListener = retryListener;
        // Must come before setContentView, since requesting a window feature after the content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_upgrade_download_fail);
        // Outside touches never close it, forced or not. setForce changes only the back key and
        // the cancel text.
        setCanceledOnTouchOutside(false);
        cancelView = findViewById(R.id.tv_download_fail_cancel);
        findViewById(R.id.btn_download_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, retry does nothing. Either way the dialog stays open, since
                // this handler does not dismiss it.
                if (DownloadFailDialog.this.retryListener != null) {
                    DownloadFailDialog.this.retryListener.onRetry();
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    public void setForce(boolean force) {
        this.force = force;
        // setCancelable(false) also ignores the back key. With force on, retry is the only control
        // left.
        setCancelable(!force);
        cancelView.setVisibility(force ? View.GONE : View.VISIBLE);
    }

    @Override
    public PopItem buildReal(Context context) {
        // The given context must be an Activity, or this cast throws ClassCastException.
        DownloadFailDialog dialog = new DownloadFailDialog((Activity) context, retryListener);
        dialog.setForce(force);
        buildNews(dialog);
        return dialog;
    }

    @Override
    protected List<String> getScopes() {
        List<String> list = new ArrayList<>();
        list.add("global");
        return list;
    }

    @Override
    public int getPriority() {
        return 1048577;
    }

    @Override
    public int getPriorityLevel() {
        return 5;
    }
}
