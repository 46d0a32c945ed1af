/*
 * Holds one process-wide privacy config and uses it to decide whether the privacy agreement and
 * youth protection dialogs are shown. The privacy flow chains two dialogs: declining the agreement
 * opens a decline dialog, which can go back to the agreement or end the flow, and only the final
 * choice reaches the caller's callback. A static flag stops a second privacy flow from starting
 * while one is open, and every entry point is synchronized on the class. Each dialog display is
 * recorded with the event tracker.
 */
package com.norvarel.open.averse;

import android.content.Context;

import app.dialog.DialogCallback;
import app.privacy.BaseDialog;
import app.privacy.DisagreeDialog;
import app.privacy.PrivacyDialog;
import app.privacy.TeenagerDialog;
import app.tracker.EventTracker;
import app.tracker.TrackerEvents;

public class PrivacyManager extends DelegatingPrivacyConfig {
    private static volatile boolean privacyDialogShowing;
    private static volatile boolean mInitialized;
    private static volatile PrivacyManager instance;

    private PrivacyManager(PrivacyConfig delegate) {
        super(delegate);
    }

    /**
     * Both checks are needed because getInstance can create an instance with a null delegate
     * without marking the manager initialized.
     */
    private static boolean isInitialized() {
        return mInitialized && instance != null;
    }


    /**
     * Only the first call counts and later calls are ignored, but an instance created earlier by
     * getInstance is replaced here so the given delegate takes effect.
     */
    public static synchronized void init(PrivacyConfig delegate) {

        if (isInitialized()) return;

        instance = new PrivacyManager(delegate);

        mInitialized = true;
    }


    public static synchronized PrivacyManager getInstance() {

        // Before init this yields a manager with a null delegate, whose flags are all false, so
        // both dialog methods return early.
        if (instance == null) {

            instance = new PrivacyManager(null);
        }
        return instance;
    }


    public static synchronized void showPrivacyDialog(Context context, final DialogCallback callback) {

        if (!getInstance().isPrivacyEnable()) return;

        // While a flow is open, a repeat call returns without showing anything and without ever
        // calling the new callback.
        if (privacyDialogShowing) return;

        privacyDialogShowing = true;

        final BaseDialog privacyDialog = new PrivacyDialog(context);

        final BaseDialog disagreeDialog = new DisagreeDialog(context);

//      确定回调
        privacyDialog.setListener(new DialogCallback() {
            @Override
            public void onClick(int position) {
                if (privacyDialog != null) {
                    privacyDialog.dismiss();
                }
                if (disagreeDialog != null) {
                    disagreeDialog.dismiss();
                }
                // Cleared only when the flow ends here or in the decline dialog's cancel, so the
                // guard lasts while the user switches between the two dialogs.
                privacyDialogShowing = false;
                if (callback != null) {
                    callback.onClick(position);
                }
            }

            //            不同意
            @Override
            public void onCancel() {
                // The showing flag stays set because the flow continues in the decline dialog.
                disagreeDialog.show();
                privacyDialog.dismiss();

            }
        });

//      不同意确定回调
        disagreeDialog.setListener(new DialogCallback() {
            @Override
            public void onClick(int position) {
//                不同意继续
                disagreeDialog.dismiss();
                privacyDialog.show();
            }

            @Override
            public void onCancel() {
                if (privacyDialog != null) {
                    privacyDialog.dismiss();
                }
                if (disagreeDialog != null) {
                    disagreeDialog.dismiss();
                }
                privacyDialogShowing = false;
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        privacyDialog.show();

        EventTracker.trackShow(TrackerEvents.PAGE_PRIVACY_AGREEMENT, TrackerEvents.PAGE_PRIVACY_AGREEMENT_ALT);
    }


    public static synchronized void showTeenagerDialog(Context context, final DialogCallback callback) {

        if (!getInstance().isTeenagerEnable()) return;


        final BaseDialog teenagerDialog = new TeenagerDialog(context);

//      确定回调
        teenagerDialog.setListener(new DialogCallback() {
            @Override
            public void onClick(int position) {
                if (teenagerDialog != null) {
                    teenagerDialog.dismiss();
                }
                callback.onClick(position);
            }

            //            不同意
            @Override
            public void onCancel() {
                if (teenagerDialog != null) {
                    teenagerDialog.dismiss();
                }
                callback.onCancel();
            }
        });

        teenagerDialog.show();

        EventTracker.trackShow(TrackerEvents.PAGE_YOUTH_PROTECTION, TrackerEvents.PAGE_YOUTH_PROTECTION_ALT);
    }
}
