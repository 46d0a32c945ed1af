/*
 * Static holder of the current user's login state, loaded once from preferences by init and kept
 * in memory afterwards. setUserInfo updates the in-memory model and token and writes both back
 * under the same preference keys, so memory and storage stay in step. init must run first: until
 * then setUserInfo does nothing, and getToken and getMemberId return "".
 */
package app.net.user;

import android.content.Context;
import android.text.TextUtils;

import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.PreferenceUtil;

import app.user.UserModel;

/**
 * 个人信息管理类
 *
 */
public class UserSession {

    /**
     * Stays null until init runs, and the other methods use it as the "initialized" check.
     */
    private static Context sContext;
    private static String token;
    private static UserModel userInfo;

    public static void init(Context context) {
        sContext = context;
        // Falls back to "" when no token has been stored.
        token = PreferenceUtil.getString(sContext, "user_token", "");
        userInfo = JSONUtils.toObj(PreferenceUtil.getString(sContext, "user_info", ""), UserModel.class);
    }

    /**
     * 判断是否已经登录
     */
    public static boolean isLoggedIn() {
        // Login is decided by the model's own token, not by the cached token field.
        return userInfo != null && !TextUtils.isEmpty(userInfo.getToken());
    }

    /**
     * 获取用户信息，未登录时返回空对象
     */
    public static UserModel getUserInfo() {
        if (isLoggedIn()) {
            return userInfo;
        } else {
            // Callers get the shared EMPTY model instead of null when logged out.
            return UserModel.EMPTY;
        }
    }

    /**
     * 设置用户信息
     */
    public static void setUserInfo(UserModel userInfo) {
        // Before init the call is ignored and nothing is stored or changed.
        if (sContext == null) {
            return;
        }
        // A null model acts as logout: memory and both preference keys are cleared.
        if (userInfo == null) {
            UserSession.userInfo = null;

            token = "";
            PreferenceUtil.putString(sContext, "user_token", token);
            PreferenceUtil.putString(sContext, "user_info", "");
        } else {
            UserSession.userInfo = userInfo;
            // The cached token follows the model, so a model with an empty token (a reset) clears it.
            token = TextUtils.isEmpty(UserSession.userInfo.getToken()) ? "" : UserSession.userInfo.getToken();
            PreferenceUtil.putString(sContext, "user_token", token);
            PreferenceUtil.putString(sContext, "user_info", JSONUtils.toJSON(UserSession.userInfo));
        }
    }

    /**
     * Prefers the cached token and falls back to the model's token; for example, with the cached
     * token "" and a model token "abc", this returns "abc".
     */
    public static String getToken() {
        if (!TextUtils.isEmpty(token)) {
            return token;
        }

        if (sContext == null) {
            return "";
        }

        if (userInfo == null) {
            return "";
        }
        if (TextUtils.isEmpty(userInfo.getToken())) {
            return "";
        }

        return userInfo.getToken();
    }

    /**
     * Each guard returns "" rather than null, so callers never need a null check.
     */
    public static String getMemberId() {
        if (sContext == null) {
            return "";
        }

        if (userInfo == null) {
            return "";
        }
        if (TextUtils.isEmpty(userInfo.getMemberId())) {
            return "";
        }

        return userInfo.getMemberId();
    }
}
