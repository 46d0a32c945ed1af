/*
 * Gives the login UI the login host and UI config services registered with ServiceLocator. It also
 * holds small helpers for login state, password checks and toast messages, plus null-free reads of
 * the configured login ways.
 */
package com.norvarel.open.biz.login.ui.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import app.util.text.TextUtil;
import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.open.biz.login.ui.LoginHost;
import com.norvarel.open.biz.login.ui.LoginUiConfig;

import java.util.ArrayList;
import java.util.List;

public class LoginUtil {
    public static LoginHost getLoginService() {
        return ServiceLocator.getService(LoginHost.class);
    }

    public static LoginUiConfig getLoginConfig() {
        return ServiceLocator.getService(LoginUiConfig.class);
    }

    //是否登录
    public static boolean isLoggedIn() {
        // Logged in means the current user info holds a non-empty token.
        return !TextUtils.isEmpty(getLoginService().getUserInfo().getToken());
    }

    /**
     * Checks run in order and stop at the first failure, which shows its own toast: empty, then
     * under six characters when strict, then any whitespace. A five-character password passes when
     * strict is false and fails when it is true.
     */
    public static boolean validatePassword(Activity activity, String password, boolean strict) {
        if (TextUtils.isEmpty(password)) {
            showToast(activity, "密码不能为空");
            return false;
        }

        if (strict && password.length() < 6) {
            showToast(activity, "密码长度太短，至少6位");
            return false;
        }

        if (TextUtil.hasWhitespace(password)) {
            showToast(activity, "密码不能包含空格");
            return false;
        }

        return true;
    }

    public static void showToast(Context context, String text) {
        // The toast is created with empty text and then given the message through setText.
        Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        toast.setText(text);
        toast.show();
    }

    public static void showNetworkError(Context context, Throwable e) {
        showError(context, e, "连接失败，请稍后重试");
    }

    public static void showError(Context context, Throwable e, String defaultErrorText) {
        // A null exception, or one with an empty message, falls back to defaultErrorText.
        showToast(context, e == null || TextUtils.isEmpty(e.getMessage()) ? defaultErrorText : e.getMessage());
    }

    public static List<String> getLoginWays(){
        ArrayList<String> loginWays = LoginUtil.getLoginConfig().getLoginWays();
        // A null list from the config becomes a new empty list, so callers can iterate without a
        // null check. The two getters below handle null the same way, with an empty string for the
        // default way.
        if (loginWays == null) loginWays = new ArrayList<>();
        return loginWays;
    }

    public static List<String> getOtherWays(){
        ArrayList<String> otherWays = LoginUtil.getLoginConfig().getOtherWays();
        if (otherWays == null) otherWays = new ArrayList<>();
        return otherWays;
    }

    public static String getDefaultLoginWay(){
        String defaultLoginWay = LoginUtil.getLoginConfig().getDefaultLoginWay();
        if (defaultLoginWay == null) defaultLoginWay = "";
        return defaultLoginWay;
    }
}
