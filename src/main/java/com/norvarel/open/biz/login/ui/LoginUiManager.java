/*
 * Launches the login and telephone binding screens, keeps the caller's callback for each, and
 * later routes a result back to it by a numeric type. The start methods store a callback before
 * starting the activity, so the activity's later notifyCallback call finds it; each new start
 * replaces the previous callback of that kind. It also runs remote logout and then clears the
 * local login state through the login service.
 */
package com.norvarel.open.biz.login.ui;

import android.content.Context;

import com.norvarel.open.biz.login.LoginApi;
import com.norvarel.open.biz.login.callback.LoginCallback;
import com.norvarel.open.biz.login.repository.ApiResponse2;
import com.norvarel.open.biz.login.ui.activity.JFBindTelActivity;
import com.norvarel.open.biz.login.ui.activity.JFLoginActivity;
import com.norvarel.open.biz.login.ui.util.LoginUtil;

public class LoginUiManager {
    /**
     * Lazily creates the single instance on first call; the stored callbacks live on this
     * instance.
     */
    public static LoginUiManager getInstance() {
        if (instance == null) {
            instance = new LoginUiManager();
        }
        return instance;
    }

    private ActionCallback loginCallback;
    private ActionCallback bindCallback;
    private static LoginUiManager instance;

    public void notifyCallback(int type, Object obj) {
        ActionCallback actionCallback = null;
        // Type 2 reaches the callback given to loginForResult, type 1 the one given to
        // bindTelephoneForResult; any other type, or an unset callback, does nothing.
        switch (type) {
            case 1:
                actionCallback = loginCallback;
                break;
            case 2:
                actionCallback = bindCallback;
                break;
        }
        if (actionCallback != null) {
            actionCallback.action(obj);
        }
    }

    public void loginForResult(Context context, ActionCallback callback) {
        this.bindCallback = callback;
        JFLoginActivity.startWithCallbackCode(context, 2);
    }

    public static void launchLoginActivity(Context context) {
        JFLoginActivity.start(context);
    }

    //绑定填写手机号
    public void bindTelephoneForResult(Context context, ActionCallback callback) {
        this.loginCallback = callback;
        JFBindTelActivity.startForCallback(context, 1);
    }

    public static void logoutWithCallback(Context context, String extra, LoginCallback<ApiResponse2> callback) {
        LoginApi.getInstance().logout(context, extra, new LoginCallback<ApiResponse2>() {
            @Override
            public void onSuccess(ApiResponse2 apiResponse2) {
                // Local logout runs on success and on failure alike but not on cancel, so a failed
                // request still signs the user out locally.
                LoginUtil.getLoginService().onLogout(context);
                if (callback != null) {
                    callback.onSuccess(apiResponse2);
                }
            }

            @Override
            public void onFailed(Throwable throwable) {
                LoginUtil.getLoginService().onLogout(context);
                if (callback != null) {
                    callback.onFailed(throwable);
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }

    public static void logout(Context context, String extra) {
        logoutWithCallback(context, extra, null);
    }
}
