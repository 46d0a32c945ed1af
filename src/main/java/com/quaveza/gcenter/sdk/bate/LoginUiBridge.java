/*
 * Handles the login host hooks for the SDK channel. It opens agreement and feedback web pages,
 * keeps the signed-in user in UserSession, and turns login and logout events into GCCode results
 * on the channel callback. After a login it fetches fresh profile data with the session token,
 * merges selected fields into the stored user, and reports success, failure or cancel. Every
 * callback call goes through getCallBack, which resolves the callback lazily and caches it.
 */
package com.quaveza.gcenter.sdk.bate;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import app.user.UserModel;

import com.norvarel.bridge.base.model.ApiRequest;
import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.open.biz.login.ui.LoginHost;
import com.norvarel.open.biz.login.LoginApi;
import com.norvarel.open.biz.login.callback.LoginCallback;
import com.norvarel.open.biz.login.repository.ApiResponse2;
import app.net.user.UserSession;
import com.quaveza.gcenter.sdk.common.GCCode;
import com.quaveza.gcenter.sdk.entity.ChannelUserInfo;
import com.quaveza.gcenter.sdk.impl.GCenterChannelCallBackAdapter;
import com.quaveza.gcenter.sdk.interfaces.IGCenterChannelCallBack;
import com.quaveza.gcenter.sdk.single.GCAttributionManager;
import com.quaveza.gcenter.sdk.single.GCBuildConfigManager;
import com.quaveza.gcenter.sdk.utils.WebActivityUtils;

@QkServiceDeclare(api = LoginHost.class, singleton = true)
public class LoginUiBridge implements LoginHost {
    private static final String TAG = "LoginUiBridge";
    /**
     * Cached channel callback. getCallBack fills it on first use and nothing here clears it, so
     * read it through that method rather than directly.
     */
    private IGCenterChannelCallBack sdkCallBack;

    public void toHelp(Context context) {
        Toast.makeText(context,"帮助",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void toClause(Context context, int which, String path) {
        // Codes 1 to 5 replace the caller's path with a configured agreement or privacy URL. Any
        // other code opens the path that was passed in, unchanged.
        switch (which) {
            case 1: {
                path = GCBuildConfigManager.getProtocolUserUrl();
            }
            break;
            case 2: {
                path = GCBuildConfigManager.getProtocolCmccLoginUrl();
            }
            break;
            case 3: {
                path = GCBuildConfigManager.getProtocolCuccLoginUrl();
            }
            break;
            case 4: {
                path = GCBuildConfigManager.getProtocolCtccLoginUrl();
            }
            break;
            case 5: {
                path = GCBuildConfigManager.getProtocolPrivacyUrl();
            }
            break;
        }
        // A null or empty path opens nothing, whether it came from the caller or from a config
        // getter.
        if (!TextUtils.isEmpty(path)) {
            ApiRequest.WebViewOptions options = new ApiRequest.WebViewOptions();
            options.url = path;
            WebActivityUtils.openSensorWebActivity(context, options);
        }
    }

    @Override
    public void onQlab(Context context) {

    }

    @Override
    public void toCustomerService(Context context) {
        // A context that is not an Activity does nothing here, because the feedback page is opened
        // from an Activity.
        if (context instanceof Activity) {
            WebActivityUtils.openFeedBackCenter((Activity) context);
        }
    }

    @Override
    public void updateUserInfo(Context context, UserModel userModel) {
        UserSession.setUserInfo(userModel);
    }

    @Override
    public UserModel getUserInfo() {
        return UserSession.getUserInfo();
    }

    @Override
    public void onLogin(Context context, String loginWay) {
        // The login screen is finished before the profile request starts, yet the same context is
        // still handed to that request.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
        GCAttributionManager.loginComplete();

        // Expects a session user with a token to be present already; this request only refreshes
        // that user's profile.
        LoginApi.getInstance().requestUserInfo(context, getUserInfo().getToken(), new LoginCallback<ApiResponse2<UserModel>>() {
            @Override
            public void onSuccess(ApiResponse2<UserModel> response) {
                UserModel userModel = response.data;
                // The new data is merged into the stored user instead of replacing it, so the
                // token and guest flag kept there survive. Booleans are stored as ints, e.g.
                // isBindWx true becomes 1.
                UserModel oldUser = getUserInfo();
                oldUser.setIsBindWx(userModel.isBindWx() ? 1 : 0);
                oldUser.setIsBindTel(userModel.isBindTel() ? 1 : 0);
                oldUser.setTelephone(userModel.getTelephone());
                oldUser.setNickname(userModel.getNickname());
                oldUser.setWxNickname(userModel.getWxNickname());
                oldUser.setAvatar(userModel.getAvatar());
                updateUserInfo(context, oldUser);
                if (getUserInfo()!=null){
                    // The reported ChannelUserInfo carries only the session token and the guest
                    // flag.
                    ChannelUserInfo userInfo = new ChannelUserInfo.Builder().setChannelToken(LoginUiBridge.this.getUserInfo().getToken()).setGuest(LoginUiBridge.this.getUserInfo().isGuest()).build();
                    getCallBack().GCenterChannelLoginCallBack(GCCode.CODE_LOGIN_SUCCESS, "qtt登陆成功", userInfo);
                }else {
                    getCallBack().GCenterChannelLoginCallBack(GCCode.CODE_LOGIN_FAILURE, "登录失败,usrinfo 空", null);
                }
            }

            @Override
            public void onFailed(Throwable t) {
                // Any request error maps to CODE_LOGIN_FAILURE with no user info.
                getCallBack().GCenterChannelLoginCallBack(GCCode.CODE_LOGIN_FAILURE, "qtt登录失败", null);
            }

            @Override
            public void onCancel() {
                getCallBack().GCenterChannelLoginCallBack(GCCode.CODE_LOGIN_CANCEL, "qtt登录取消", null);
            }
        });
    }

    @Override
    public void onLogout(Context context) {
        // The callback is told first, and only then is the session reset to UserModel.EMPTY rather
        // than to null.
        getCallBack().GCenterChannelLogoutCallBack(GCCode.CODE_LOGOUT_SUCCESS, "退出登陆成功");
        UserSession.setUserInfo(UserModel.EMPTY);
    }

    /**
     * Never returns null: a lookup that throws or yields null falls back to a
     * GCenterChannelCallBackAdapter subclass with no overrides. Whatever is returned first,
     * fallback included, is cached, so a callback registered later is not picked up.
     */
    private IGCenterChannelCallBack getCallBack() {
        if (sdkCallBack != null) {
            return sdkCallBack;
        }
        try {
            sdkCallBack = BateAccountHelper.getInstance().getCallBack();
        } catch (Exception e) {
            sdkCallBack = null;
        }
        if (sdkCallBack == null) {
            sdkCallBack = new GCenterChannelCallBackAdapter() {};
        }
        return sdkCallBack;
    }
}
