/*
 * Singleton that drives a cert dialog and a play-time warning dialog from server responses. init
 * keeps a weak context, hooks a resume callback that re-queries whichever dialog is showing, and
 * asks for cert status. A cert switch of "off" dismisses the cert dialog and registers a repeating
 * GCPlayWatchTask whose ticks request teenager status. Any other value shows the cert dialog. The
 * teenager response either dismisses the warning dialog and destroys the watch task, or shows the
 * warning. All state sits in the singleton's fields, shared between network and UI callbacks.
 */
package com.quaveza.gcenter.sdk.single;

import android.content.Context;
import android.content.DialogInterface;

import com.norvarel.open.biz.login.ui.LoginUiManager;
import com.quaveza.gcenter.sdk.api.GameCenterApi;
import com.quaveza.gcenter.sdk.api.basic.BasicApiException;
import com.quaveza.gcenter.sdk.api.basic.BasicResponse;
import com.quaveza.gcenter.sdk.api.basic.IRequestCallback;
import com.quaveza.gcenter.sdk.base.GCPlayWatchTask;
import com.quaveza.gcenter.sdk.bate.BateAccountHelper;
import com.quaveza.gcenter.sdk.interfaces.ICallBack;
import com.quaveza.gcenter.sdk.interfaces.ILifeCycleInf;
import com.quaveza.gcenter.sdk.model.AntiAddictionModel;
import com.quaveza.gcenter.sdk.utils.WebActivityUtils;
import com.quaveza.gcenter.sdk.view.GCCertDialog;
import com.quaveza.gcenter.sdk.view.GCTeenWarnDialog;

import app.net.user.UserSession;

import java.lang.ref.WeakReference;

public class GCAntiAddictionManager {
    /**
     * The weak reference keeps the singleton from holding the context alive. getContext returns
     * null before init or once the context is collected, and both request methods then return
     * without doing anything.
     */
    private WeakReference<Context> contextRef;
    private GCCertDialog gcCertDialog;
    private GCTeenWarnDialog gcTeenWarnDialog;
    private GCPlayWatchTask watchTask;

    /**
     * Holder idiom: the instance is created on the first getInstance call, guarded by the JVM's
     * class-initialisation locking.
     */
    private static class Inner {
        private static GCAntiAddictionManager instance = new GCAntiAddictionManager();
    }

    public static GCAntiAddictionManager getInstance() {
        return Inner.instance;
    }

    private Context getContext() {
        return contextRef == null ? null : contextRef.get();
    }

    /**
     * Each call replaces the context and the resume callback on BateAccountHelper.
     */
    public void init(Context context) {
        contextRef = new WeakReference<>(context);
        BateAccountHelper.getInstance().setLifeCycleCallback(new ILifeCycleInf() {
            @Override
            public void onResume() {
                // Re-queries only while a dialog is visible, so returning to the app refreshes it.
                // If the server now answers "off", that dialog is dismissed.
                if (gcCertDialog != null && gcCertDialog.isShowing()) {
                    // 刷新实名弹窗状态
                    requestCertStatus();
                }
                if (gcTeenWarnDialog != null && gcTeenWarnDialog.isShowing()) {
                    // 刷新累计时长弹窗状态
                    requestTenagerStatus();
                }
            }
        });
        // Clearing the old task lets the cert "off" branch, which only creates a task when the
        // field is null, register a fresh one.
        if (watchTask != null) {
            watchTask.destroy();
            watchTask = null;
        }
        // 检查实名状态
        requestCertStatus();
    }

    private void requestCertStatus() {
        if (getContext() == null) {
            return;
        }
        GameCenterApi.getCert(getContext(), new IRequestCallback<BasicResponse<AntiAddictionModel>>() {

            @Override
            public void onSuccess(BasicResponse<AntiAddictionModel> result) {
                // A null result or data, a failure and a cancel all leave the dialogs and the
                // watch task untouched.
                if (result == null || result.data == null) {
                    return;
                }
                final AntiAddictionModel antiAddictionModel = result.data;
                // "off".equals is null-safe, so a null showSwitch counts as on and the cert dialog
                // is shown.
                if ("off".equals(antiAddictionModel.showSwitch)) {
                    if (gcCertDialog != null) {
                        gcCertDialog.dismiss();
                    }
                    // 无需实名弹窗时，定时检查累计时长
                    if (watchTask == null) {
                        // The timing fields are set to 5 * 1000 = 5000, 2 * 60 * 1000 = 120000 and
                        // 10 * 60 * 1000 = 600000, with totalTimes -1.
                        watchTask = new GCPlayWatchTask();
                        watchTask.delay = 5 * 1000;
                        watchTask.freshInterval = 2 * 60 * 1000;
                        watchTask.taskInterval = 10 * 60 * 1000;
                        watchTask.totalTimes = -1;
                        // The callback ignores both arguments and always re-requests teenager
                        // status.
                        watchTask.setCallback(new ICallBack<String>() {
                            @Override
                            public void onCallBack(int type, String error) {
                                requestTenagerStatus();
                            }
                        });
                        // This block is reached only while watchTask is null, so repeated "off"
                        // responses, for example from onResume, do not register extra tasks.
                        GCTeenagerManager.registerWatchTask(watchTask);
                    }
                } else {
                    // An existing dialog is reused. Its listeners are reset on every response so
                    // that confirm uses the latest model's url.
                    if (gcCertDialog == null) {
                        gcCertDialog = new GCCertDialog(getContext());
                    }
                    gcCertDialog.setOnConfirmListener(new GCCertDialog.OnConfirmClickListener() {
                        @Override
                        public void onConfirm() {
                            // Users who still need to log in go to the login screen, and everyone
                            // else gets the teenager web page for the model's url.
                            if (UserSession.getUserInfo().needLogin()) {
                                // 跳转登录
                                LoginUiManager.launchLoginActivity(getContext());
                            } else {
                                WebActivityUtils.openTeenagerWebActivity(getContext(), antiAddictionModel.url);
                            }
                        }
                    });
                    gcCertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Clearing the field stops onResume from refreshing a closed dialog,
                            // and the next "on" response builds a new one.
                            gcCertDialog = null;
                        }
                    });
                    gcCertDialog.setDatas(antiAddictionModel);
                    gcCertDialog.showReal(getContext());
                }

            }

            @Override
            public void onFailed(BasicApiException t) {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void requestTenagerStatus() {
        if (getContext() == null) {
            return;
        }
        GameCenterApi.getTeenagersDialog(getContext(), new IRequestCallback<BasicResponse<AntiAddictionModel>>() {

            @Override
            public void onSuccess(BasicResponse<AntiAddictionModel> result) {
                if (result == null || result.data == null) {
                    return;
                }
                final AntiAddictionModel antiAddictionModel = result.data;
                // A null showSwitch takes the else branch and shows the warning.
                if ("off".equals(antiAddictionModel.showSwitch)) {
                    if (gcTeenWarnDialog != null) {
                        gcTeenWarnDialog.dismiss();
                    }
                    if (watchTask != null) {
                        watchTask.destroy();
                    }
                } else {
                    if (gcTeenWarnDialog == null) {
                        gcTeenWarnDialog = new GCTeenWarnDialog(getContext());
                    }
                    // A type of "day" passes true to setDatas, and any other type, including null,
                    // passes false.
                    if ("day".equals(antiAddictionModel.type)) {
                        gcTeenWarnDialog.setDatas(antiAddictionModel, true);
                    } else {
                        gcTeenWarnDialog.setDatas(antiAddictionModel, false);
                    }
                    gcTeenWarnDialog.setOnConfirmListener(new GCTeenWarnDialog.OnConfirmClickListener() {
                        @Override
                        public void onConfirm() {
                            WebActivityUtils.openTeenagerWebActivity(getContext(), antiAddictionModel.url);
                        }
                    });
                    gcTeenWarnDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Same reset as for the cert dialog: the next "on" response creates a
                            // fresh warning dialog.
                            gcTeenWarnDialog = null;
                        }
                    });
                    gcTeenWarnDialog.showReal(getContext());
                }

            }

            @Override
            public void onFailed(BasicApiException t) {

            }

            @Override
            public void onCancel() {

            }
        });
    }
}
