/*
 * Runs the channel account layer: it sets up the login library, picks a login flow and reports
 * results to the IGCenterChannelCallBack set through setCallBack. init must run first, because
 * login and logout depend on the activity it stores. login waits for the push open-id helper. It
 * then either reports an existing session or runs a flow that falls back from silent login to
 * guest login to the login screen. A shared preference flag, silent_login_status, lets the silent
 * step run only until it first succeeds. The activity listener forwards permission results and
 * pauses, resumes and destroys the teen play watcher with the host activity.
 */
package com.quaveza.gcenter.sdk.bate;

import android.Manifest;
import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.norvarel.framework.core.utils.ActivityUtils;
import com.norvarel.framework.core.utils.ChannelUtils;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.open.biz.login.LoginApi;
import com.norvarel.open.biz.login.callback.LoginCallback;
import com.norvarel.open.biz.login.repository.ApiResponse2;
import com.norvarel.open.biz.login.ui.LoginUiManager;
import com.norvarel.platform.log.PlatformLog;
import com.quaveza.gcenter.sdk.common.GCCode;
import com.quaveza.gcenter.sdk.entity.ChannelUserInfo;
import com.quaveza.gcenter.sdk.impl.AbstractAccountImpl;
import com.quaveza.gcenter.sdk.impl.ActivityListenerAdapter;
import com.quaveza.gcenter.sdk.interfaces.IActivityListener;
import com.quaveza.gcenter.sdk.interfaces.IGCenterChannelCallBack;
import com.quaveza.gcenter.sdk.interfaces.ILifeCycleInf;
import com.quaveza.gcenter.sdk.single.GCBuildConfigManager;
import com.quaveza.gcenter.sdk.single.GCTeenagerManager;
import com.quaveza.gcenter.sdk.utils.GCViewTools;
import com.quaveza.gcenter.sdk.utils.GCenterTools;
import com.quaveza.gcenter.sdk.utils.PermissionUtil;
import com.quaveza.gcenter.sdk.view.GCTeenWarnDialog;

import app.push.PushOpenIdHelper;
import app.net.user.UserSession;
import app.user.UserModel;

import java.util.List;

/**
 * @desc:账号控制类，用于渠道的登陆注销等
 */
public class BateAccountHelper extends AbstractAccountImpl {
    /**
     * Optional hook; its onResume is called from the activity listener after the teen watcher has
     * resumed.
     */
    private ILifeCycleInf iLifeCycleInf;

    public void setLifeCycleCallback(ILifeCycleInf iLifeCycleInf) {
        this.iLifeCycleInf = iLifeCycleInf;
    }

    private IGCenterChannelCallBack callBack;
    private Activity activity;
    private GCTeenWarnDialog teenWarnDialog;
    private GCGodModelDialog godModelDialog;

    /**
     * Always returns false, so this implementation never intercepts exit.
     */
    @Override
    public boolean isExitIntercepted() {
        return false;
    }

    @Override
    public void setCallBack(IGCenterChannelCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Stores the activity that every later login step uses. LoginApi is initialized at once if
     * READ_PHONE_STATE is already granted, or later once the user grants it.
     */
    @Override
    public void init(Activity activity) {
        super.init(activity);
        this.activity = activity;

        if (PermissionUtil.hasPermissions(this.activity, new String[]{Manifest.permission.READ_PHONE_STATE})) {
            LoginApi.getInstance().init(this.activity);
        } else {
            PermissionUtil.requestPermissions(activity,
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    new PermissionUtil.OnPermissionListener() {
                        @Override
                        public void gotPermissions(Activity activity) {
                            LoginApi.getInstance().init(activity);
                        }

                        // On rejection only a log line is written, and LoginApi.init is not
                        // called.
                        @Override
                        public void rejectPermissions(Activity activity, List<String> permissions) {
                            Log.e("BateAccountHelper", "rejectPermissions:" + permissions);
                        }
                    });
        }

        // Only the channel test_gameCenter gets the debug dialog; on any other channel an existing
        // one is dismissed. The dialog is created lazily and reused by later init calls.
        if ("test_gameCenter".equals(ChannelUtils.getChannel(activity))) {
            if (godModelDialog == null) {
                godModelDialog = new GCGodModelDialog(this.activity);
            }
            godModelDialog.showReal(this.activity);
        } else {
            GCViewTools.cancelDialogSafe(godModelDialog);
        }

        // Init success is reported right away, without waiting for the permission request to
        // finish.
        if (callBack != null) {
            callBack.GCenterChannelInitCallBack(GCCode.CODE_INIT_SUCCESS, "");
        }
    }

    @Override
    public void login() {
        PlatformLog.e("GCenterSdkLog-QTT", "login");
        // Calling login before init returns silently, and no callback fires.
        if (activity == null) {
            return;
        }

        PushOpenIdHelper.whenReady(new PushOpenIdHelper.OpenIdCallback() {
            @Override
            public void onComplete(String openId, int errCode, String errMsg) {
                // openId, errCode and errMsg are ignored; the ready signal only delays the session
                // check. loginModel 2 opens the login screen, 1 runs loginWithOutGuest, and 0 or
                // any other value runs loginByQtt.
                if (UserSession.isLoggedIn()) {
                    sendInfoToGCenterSDK("qtt登陆成功");
                } else {
                    int loginModel = GCBuildConfigManager.getLoginModel();
                    if (loginModel == 2) {
                        openLoginActivity();
                    } else if (loginModel == 1) {
                        loginWithOutGuest();
                    } else {
                        loginByQtt();
                    }
                }
            }
        });
    }

    /**
     * Flow for loginModel 1: silent login until it first succeeds, otherwise the login screen.
     * Guest login is never tried here.
     */
    private void loginWithOutGuest() {
        if (!ActivityUtils.isValid(activity)) {
            return;
        }

        // 是否已经执行过静默登陆
        boolean hasSilentLoginBefore = PreferenceUtil.getBoolean(activity, "silent_login_status", false);
        // Once a silent login has succeeded, the flag stays true, so every later call in this flow
        // goes straight to the login screen.
        if (!hasSilentLoginBefore) { // 静默登陆
            //获取qtt用户信息
            LoginApi.getInstance().silentLogin(activity, new LoginCallback<ApiResponse2<UserModel>>() {
                @Override
                public void onSuccess(ApiResponse2<UserModel> response) {
                    // Success needs code 0 and a user with a non-empty token. The session is
                    // stored before the flag is set and before reporting, so sendInfoToGCenterSDK
                    // reads the new user.
                    if (response != null && response.code == 0) {
                        UserModel userModel = response.data;
                        if (userModel == null || TextUtils.isEmpty(userModel.getToken())) {
                            openLoginActivity();
                        } else {
                            UserSession.setUserInfo(userModel);
                            //登录成功，缓存下标示
                            PreferenceUtil.putBoolean(activity, "silent_login_status", true);
                            sendInfoToGCenterSDK("qtt静默登陆成功");
                        }
                    } else {
                        openLoginActivity();
                    }
                }

                @Override
                public void onFailed(Throwable throwable) {
                    openLoginActivity();
                }

                // A cancel is reported as a login cancel, with no fallback to another flow.
                @Override
                public void onCancel() {
                    getCallBack().GCenterChannelLoginCallBack(GCCode.CODE_LOGIN_CANCEL, "qtt静默登陆取消", null);
                }
            });
        } else {
            openLoginActivity();
        }
    }

    /**
     * Same silent step as loginWithOutGuest, but every fallback goes to guest login instead of the
     * login screen, including when the flag is already set.
     */
    private void loginByQtt() {
        if (!ActivityUtils.isValid(activity)) {
            return;
        }

        // 是否已经执行过静默登陆
        boolean hasSilentLoginBefore = PreferenceUtil.getBoolean(activity, "silent_login_status", false);
        if (!hasSilentLoginBefore) {
            //获取qtt用户信息
            LoginApi.getInstance().silentLogin(activity, new LoginCallback<ApiResponse2<UserModel>>() {
                @Override
                public void onSuccess(ApiResponse2<UserModel> response) {
                    if (response != null && response.code == 0) {
                        UserModel userModel = response.data;
                        if (userModel == null || TextUtils.isEmpty(userModel.getToken())) {
                            loginByGuest();
                        } else {
                            UserSession.setUserInfo(userModel);


                            //登录成功，缓存下标示
                            PreferenceUtil.putBoolean(activity, "silent_login_status", true);
                            sendInfoToGCenterSDK("qtt静默登陆成功");
                        }
                    } else {
                        loginByGuest();
                    }
                }

                @Override
                public void onFailed(Throwable throwable) {
                    loginByGuest();
                }

                @Override
                public void onCancel() {
                    getCallBack().GCenterChannelLoginCallBack(GCCode.CODE_LOGIN_CANCEL, "qtt静默登陆取消", null);
                }
            });
        } else {
            loginByGuest();
        }
    }

    /**
     * Guest login leaves the silent_login_status flag alone. Any failure, nonzero code or empty
     * token ends at the login screen.
     */
    private void loginByGuest() {
        if (!ActivityUtils.isValid(activity)) {
            return;
        }

        // 游客登陆
        LoginApi.getInstance().guestLogin(activity, new LoginCallback<ApiResponse2<UserModel>>() {
            @Override
            public void onSuccess(ApiResponse2<UserModel> response) {
                if (response != null && response.code == 0) {
                    UserModel userModel = response.data;
                    if (userModel == null || TextUtils.isEmpty(userModel.getToken())) {
                        // 跳到登陆界面
                        openLoginActivity();
                    } else {
                        UserSession.setUserInfo(userModel);
                        sendInfoToGCenterSDK("qtt游客登陆成功");
                    }
                } else {
                    openLoginActivity();
                }
            }

            @Override
            public void onFailed(Throwable throwable) {
                openLoginActivity();
            }

            @Override
            public void onCancel() {
                getCallBack().GCenterChannelLoginCallBack(GCCode.CODE_LOGIN_CANCEL, "qtt游客登陆取消", null);
            }
        });
    }

    /**
     * Skipped when the activity is no longer valid, and in that case no callback is sent.
     */
    private void openLoginActivity() {
        if (ActivityUtils.isValid(activity)) {
            LoginUiManager.launchLoginActivity(activity);
        }
    }

    /**
     * Reads the token and guest mode from UserSession, so the session must already hold a user:
     * callers either store one first or have checked isLoggedIn.
     */
    private void sendInfoToGCenterSDK(String msg) {
        ChannelUserInfo userInfo = new ChannelUserInfo.Builder()
                .setChannelToken(UserSession.getToken())
                .setGuest(UserSession.getUserInfo().isTokenGuestMode())
                .build();
        getCallBack().GCenterChannelLoginCallBack(GCCode.CODE_LOGIN_SUCCESS, msg, userInfo);
    }

    /**
     * The parent logout runs first. A logged-in user's token goes to LoginUiManager; otherwise a
     * code tells the caller why nothing happened. callBack must have been set, because it is used
     * without a check.
     */
    @Override
    public void logout() {
        super.logout();
        if (activity != null) {
            if (UserSession.isLoggedIn()) {
                LoginUiManager.logout(activity, UserSession.getUserInfo().getToken());
            } else {
                callBack.GCenterChannelLogoutCallBack(GCCode.CODE_LOGOUT_WITHOUT_LOGIN, "用户未登陆");
            }
        } else {
            callBack.GCenterChannelLogoutCallBack(GCCode.CODE_NO_INIT, "未初始化");
        }
    }

    /**
     * Forwards permission results to PermissionUtil, so the listener given in init gets its
     * gotPermissions or rejectPermissions call.
     */
    private IActivityListener activityListener = new ActivityListenerAdapter() {
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            PermissionUtil.handleResult(activity, requestCode, permissions, grantResults);
        }

        @Override
        public void onResume() {
            super.onResume();

            long useTime = GCenterTools.getTodayUseTime();
            // Converts milliseconds to whole minutes by integer division; for example, 150000 ms
            // gives 2.
            long minute = useTime / 60 / 1000;
            PlatformLog.log("GCenterSdkLog-ut", "totalUseTime:" + minute + "分钟");
            // While the teen warning dialog is showing, the watcher is refreshed with 0 before it
            // is resumed.
            if (teenWarnDialog != null && teenWarnDialog.isShowing()) {
                GCTeenagerManager.refreshTeenPlayWatcher(0L);
            }
            GCTeenagerManager.resumeTeenPlayWatcher();

            if (iLifeCycleInf != null) {
                iLifeCycleInf.onResume();
            }
        }

        @Override
        public void onPause() {
            super.onPause();
            // Pausing here and destroying in onDestroy match the resume above, so the watcher
            // follows the host activity's lifecycle.
            GCTeenagerManager.pauseTeenPlayWatcher();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            GCTeenagerManager.destroyTeenPlayWatcher();
        }
    };

    @Override
    public IActivityListener getActivityListener() {
        return activityListener;
    }

    @Override
    public IGCenterChannelCallBack getCallBack() {
        return callBack;
    }

    /**
     * Holder-class singleton: the instance is created on the first getInstance call, and class
     * initialization makes that happen only once.
     */
    public static BateAccountHelper getInstance() {
        return Inner.instance;
    }

    private static class Inner {
        private static BateAccountHelper instance = new BateAccountHelper();
    }
}
