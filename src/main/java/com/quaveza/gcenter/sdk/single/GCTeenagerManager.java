/*
 * Static helpers for the play-time watcher, the teenager-mode dialog and the privacy consent
 * dialog. One registered GCPlayWatchTask is kept in a static field and driven by the register,
 * resume, pause, refresh and destroy calls. Each of these does nothing until a task has been
 * registered. Privacy consent is kept in a string preference, so it persists across launches, and
 * each consent outcome is reported as an event.
 */
package com.quaveza.gcenter.sdk.single;

import android.app.Activity;

import app.action.ActionCallback;
import app.dialog.DialogCallback;
import app.net.user.UserSession;
import app.toast.ToastUtil;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.open.averse.PrivacyManager;
import com.norvarel.platform.log.Logger;
import com.quaveza.gcenter.sdk.base.GCPlayWatchTask;
import com.quaveza.gcenter.sdk.utils.EventReport;
import com.quaveza.gcenter.sdk.utils.WebActivityUtils;

/**
 * teenager related wrapper
 */
public class GCTeenagerManager {
    /**
     * This field is private and never reassigned in the class, so every guard on it below passes.
     */
    private static boolean isTeenWarnOpenStatus = true;
    
    private static GCPlayWatchTask watchTask;
    
    /**
     * The new task replaces any earlier reference. It is attached only when it is not attached
     * already, so registering the same task twice does not attach it twice.
     */
    public static void registerWatchTask(GCPlayWatchTask task) {
        if (isTeenWarnOpenStatus) {
            watchTask = task;
            Logger.log("GCenterSdkLog-teen", "registerWatchTask");
            if (watchTask != null && !watchTask.isHandlerAttached()) {
                watchTask.attachToHandler();
                Logger.log("GCenterSdkLog-teen", "attachToHandler");
            }       
        }
    }
    
    public static void showTeenagerDialog(Activity activity) {
        // Only a logged-in, non-guest user with user info gets the dialog. Everyone else, guests
        // included, sees the toast.
        if (UserSession.isLoggedIn() && UserSession.getUserInfo() != null && !UserSession.getUserInfo().isGuest()) {
            PrivacyManager.showTeenagerDialog(activity, new DialogCallback() {
                @Override
                public void onClick(int position) {
                    // Any button position opens the teenager web page.
                    WebActivityUtils.openTeenagerWebActivity(activity);
                }

                @Override
                public void onCancel() {

                }
            });
        } else {
            ToastUtil.show("您现在处于游客模式");
        }
    }
    
    private static boolean isUserPrivacyAllow() {
        // Stored values are "1" for allowed and "-1" for denied, with "0" as the default. Only "1"
        // counts as allowed, so after a denial the dialog appears again on the next call.
        return "1".equals(PreferenceUtil.getString(App.getApplication(), "game_center_teenager", "0"));
    }

    public static void showPrivacyDialog(Activity activity, ActionCallback<Boolean> privacyCallBack) {
        // Consent was already given, so the caller is told true at once and no dialog is shown.
        if (isUserPrivacyAllow()) {
            if (privacyCallBack != null) {
                privacyCallBack.action(true);
            }
            EventReport.reportGCSDKCommonEvent("gcenter_privacy", "no_need");
        } else {
            // show the dialog and get state
            EventReport.reportGCSDKCommonEvent("gcenter_privacy", "exposure");
            PrivacyManager.showPrivacyDialog(activity, new DialogCallback() {
                @Override
                public void onClick(int position) {
                    // The caller is told before the preference is written. Any click position
                    // counts as consent.
                    if (privacyCallBack != null) {
                        privacyCallBack.action(true);
                    }
                    PreferenceUtil.putString(App.getApplication(), "game_center_teenager", "1");
                    EventReport.reportGCSDKCommonEvent("gcenter_privacy", "allow");
                }

                @Override
                public void onCancel() {
                    // On cancel, the caller gets false and the denial is stored.
                    if (privacyCallBack != null) {
                        privacyCallBack.action(false);
                    }
                    PreferenceUtil.putString(App.getApplication(), "game_center_teenager", "-1");
                    EventReport.reportGCSDKCommonEvent("gcenter_privacy", "deny");
                }
            });
        }
    }

    public static void resumeTeenPlayWatcher() {
        if (isTeenWarnOpenStatus) {
            Logger.log("GCenterSdkLog-teen", "resumeTeenPlayWatcher");
            if (watchTask != null) {
                watchTask.start();
            }
        }
    }

    public static void pauseTeenPlayWatcher() {
        if (isTeenWarnOpenStatus) {
            Logger.log("GCenterSdkLog-teen", "pauseTeenPlayWatcher");
            if (watchTask != null) {
                watchTask.stop();
            }
        }
    }

    /**
     * The delay is passed straight to forceExecTask. Without a registered task, this only logs.
     */
    public static void refreshTeenPlayWatcher(long delay) {
        if (isTeenWarnOpenStatus) {
            Logger.log("GCenterSdkLog-teen", "refreshTeenPlayWatcher with delay:" + delay);
            if (watchTask != null) {
                watchTask.forceExecTask(delay);
            }           
        }
    }

    public static void destroyTeenPlayWatcher() {
        if (isTeenWarnOpenStatus) {
            Logger.log("GCenterSdkLog-teen", "destroyTeenPlayWatcher");
            if (watchTask != null) {
                watchTask.destroy();
            }
        }
    }
}
