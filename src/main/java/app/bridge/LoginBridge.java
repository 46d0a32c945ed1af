/*
 * Serves a hybrid web page's account, tracking and sharing requests by reading UserSession and
 * calling LoginApi, LoginUiManager, DataTracker and QShareApi. Most request methods build one
 * response object, fill it either at once or from an asynchronous result, and pass it to the
 * page's ActionCallback only when that callback is non-null. Login and phone binding open
 * LoginUiManager screens whose results come back through the two adapter classes into
 * onLoginResult and onBindPhoneResult. Result codes differ from request to request, so each
 * method's own values must be kept when changing it.
 */
package app.bridge;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.inno.innosdk.pb.InnoMain;
import com.norvarel.bridge.base.apimodel.HybridContext;
import com.norvarel.bridge.base.model.ApiRequest;
import com.norvarel.bridge.base.model.ApiResponse;
import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.open.biz.login.LoginApi;
import com.norvarel.open.biz.login.callback.LoginCallback;
import com.norvarel.open.biz.login.callback.LoginErrorException;
import com.norvarel.open.biz.login.repository.ApiResponse2;
import com.norvarel.open.biz.login.ui.LoginUiCallback;
import com.norvarel.open.biz.login.ui.LoginUiManager;
import com.norvarel.open.manager.JFIdentifierManager;
import com.norvarel.open.qbase.QuickApplication;
import com.norvarel.platform.datatracker.DataTracker;
import com.norvarel.platform.datatracker.IDataTrackerProvider;
import com.norvarel.qu.open.IH5LocaleBridge;
import com.norvarel.qu.open.QApp;
import com.norvarel.qu.open.share.QShareApi;
import com.norvarel.qu.open.share.QShareCallback;

import app.action.ActionCallback;
import app.net.user.UserSession;
import app.user.UserModel;
import accountdata.LoginResult;
import config2.LoginConfig;

import org.json.JSONObject;

/**
 * Implements the IH5LocaleBridge hooks that the page calls; the class has no fields, so every
 * answer is built from UserSession and the login, tracking and share services at call time.
 */
public class LoginBridge extends IH5LocaleBridge{

    /**
     * Builds the user snapshot synchronously: device ids come from InnoMain and
     * JFIdentifierManager, the token comes from the session, and profile fields are filled only
     * when a user model exists. loginMode is -1 when there is no user or the user token is empty,
     * 0 for a guest-mode token and 1 otherwise. For example, a user whose token is "abc" and whose
     * isTokenGuestMode() is false gets 1.
     */
    @Override
    public ApiResponse.UserInfo getUserInfo(HybridContext context) {
        Context nativeContext = context.getContext();
        ApiResponse.UserInfo jsUserInfo = new ApiResponse.UserInfo();
        UserModel userInfo = UserSession.getUserInfo();
        jsUserInfo.tk = InnoMain.loadInfo(nativeContext);
        jsUserInfo.tuid = InnoMain.loadTuid(nativeContext);
        jsUserInfo.oaid = JFIdentifierManager.getInstance().getOaid();
        jsUserInfo.token = UserSession.getToken();
        if (userInfo != null) {
            jsUserInfo.memberId = userInfo.getMemberId();
            jsUserInfo.mobile = userInfo.getTelephone();
            jsUserInfo.nickname = userInfo.getDisplayName();
            jsUserInfo.avatar = userInfo.getAvatar();
        }
        jsUserInfo.loginMode = userInfo == null || TextUtils.isEmpty(userInfo.getToken()) ? -1 : (userInfo.isTokenGuestMode() ? 0 : 1);
        // If any one of tuid, tk, memberId or token is empty, the whole snapshot gets error -1,
        // but the filled fields are still returned, so the page must check errorInfo rather than
        // individual fields.
        if (TextUtils.isEmpty(jsUserInfo.tuid) || TextUtils.isEmpty(jsUserInfo.tk) || TextUtils.isEmpty(jsUserInfo.memberId) || TextUtils.isEmpty(jsUserInfo.token)) {
            jsUserInfo.errorInfo = new ApiResponse.ErrorInfo();
            jsUserInfo.errorInfo.errorCode = -1;
            jsUserInfo.errorInfo.errorMsg = "invalid user info";
        }

        IDataTrackerProvider trackerProvider = ServiceLocator.get(IDataTrackerProvider.class);
        return jsUserInfo;
    }

    /**
     * Copies each tracking field onto a DataTracker event. A null trackData sends nothing, and any
     * Throwable from building or sending the event is printed and swallowed, so the page call
     * never fails.
     */
    @Override
    public void track(HybridContext context, ApiRequest.TrackerData trackData) {
        if (trackData != null) {
            try {
                DataTracker.DataTrackerRequest request = DataTracker.newEvent()
                        .app(trackData.app)
                        .page(trackData.page)
                        .module(trackData.module)
                        .event(trackData.event)
                        .element(trackData.element)
                        .action(trackData.action)
                        .topic(trackData.topic)
                        .referer(trackData.referer)
                        .platform(trackData.platform)
                        .extendInfo(trackData.extend_info);
                // Debug builds send the event at once through trackImmediate; other builds go
                // through track.
                if (QuickApplication.isDebug()) {
                    request.trackImmediate();
                } else {
                    request.track();
                }

            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the WeChat profile through LoginApi and answers asynchronously; the app id comes
     * from LoginConfig, not from the login result.
     */
    @Override
    public void getWxInfo(HybridContext context, ApiRequest.GetWxInfoItem item, final ActionCallback<ApiResponse.WxInfo> callback) {
        LoginApi.getInstance().fetchWxInfo(context.getContext(), new LoginCallback<ApiResponse2<LoginResult>>() {
            @Override
            public void onSuccess(ApiResponse2<LoginResult> loginResultApiResponse2) {
                ApiResponse.WxInfo jsWxInfo = new ApiResponse.WxInfo();
                jsWxInfo.wxAppId = ServiceLocator.get(LoginConfig.class).getWxAppid();
                jsWxInfo.openId = loginResultApiResponse2.data.getUserInfo().getOpenId();
                jsWxInfo.nickName = loginResultApiResponse2.data.getUserInfo().getDisplayName();
                jsWxInfo.unionId = loginResultApiResponse2.data.getUserInfo().getUnionId();
                jsWxInfo.headImgUrl = loginResultApiResponse2.data.getUserInfo().getHeadImgUrl();
                // Concatenating with an empty string turns the sex value into text for the page.
                jsWxInfo.sex = loginResultApiResponse2.data.getUserInfo().getSex()+"";

                if (callback !=null)
                    callback.action(jsWxInfo);
            }

            @Override
            public void onFailed(Throwable e) {

                // A null throwable ends here and the page gets no answer.
                if (e == null) {
                    return;
                }

                if (callback != null) {
                    ApiResponse.WxInfo wxInfo = new ApiResponse.WxInfo();
                    wxInfo.errorInfo = new ApiResponse.ErrorInfo();
                    // Every failure answers with error code 2; only the message varies.
                    wxInfo.errorInfo.errorCode = 2;
                    String errMsg = "获取微信信息失败";
                    // The LoginErrorException codes 1002, 1005 and 1004 each select their own
                    // message, and any other code or exception type keeps the generic one. bindWx
                    // repeats the same mapping.
                    if (e instanceof LoginErrorException) {
                        int code = ((LoginErrorException) e).errorCode;
                        switch (code) {
                            case 1002:
                                errMsg = "你还没有安装微信";
                                break;
                            case 1005:
                                errMsg = "你拒绝了微信授权";
                                break;
                            case 1004:
                                errMsg = "你已取消微信授权";
                                break;

                        }
                    }
                    wxInfo.errorInfo.errorMsg = errMsg;
                    callback.action(wxInfo);
                }



            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Opens the login UI for a result; the outcome comes back through LoginUiCallbackAdapter into
     * onLoginResult.
     */
    @Override
    public void login(final HybridContext context, final ActionCallback<ApiResponse.LoginInfo> callback) {

        LoginUiCallback loginUiCallbackAdapter = LoginUiCallbackAdapter.of(callback);

        LoginUiManager.getInstance().loginForResult(context.getContext(), loginUiCallbackAdapter);

    }

    /**
     * Answers the page with code 1 whatever result object the login UI delivered; o is never read.
     */
    static void onLoginResult(ActionCallback callback, Object o) {
        ApiResponse.LoginInfo loginInfo = new ApiResponse.LoginInfo();
        loginInfo.code = 1;

        if (callback != null) {
            callback.action(loginInfo);
        }
    }

    /**
     * Answers with code 0 once the server confirms the logout, and with code 1 on failure, on
     * cancel or when there is no session.
     */
    @Override
    public void logout(HybridContext context, final ActionCallback<ApiResponse.LogoutInfo> callback) {

        // The failure, cancel and no-session branches all share this one response object, and the
        // success branch uses it too; each branch sets its code before calling answer.
        ApiResponse.LogoutInfo logoutInfo = new ApiResponse.LogoutInfo();

        // Only a logged-in session reaches the server, and the token sent is the one held in the
        // session's user model.
        if (UserSession.isLoggedIn()) {
            LoginApi.getInstance().logout(context.getContext(), UserSession.getUserInfo().getToken(), new LoginCallback<ApiResponse2>() {

                @Override
                public void onSuccess(ApiResponse2 apiResponse2) {
                    logoutInfo.code = 0;
                    answer(callback, logoutInfo);
                }

                @Override
                public void onFailed(Throwable throwable) {
                    logoutInfo.code = 1;
                    logoutInfo.errorInfo.errorMsg = "请求失败";
                    answer(callback, logoutInfo);
                }

                @Override
                public void onCancel() {
                    logoutInfo.code = 1;
                    logoutInfo.errorInfo.errorMsg = "请求取消";
                    answer(callback, logoutInfo);
                }
            });

        } else {
            // Without a session the user also sees a short toast, and the page is answered at once
            // without any request.
            Toast.makeText(context.getContext(), "用户账号尚未登录", Toast.LENGTH_SHORT).show();
            logoutInfo.code = 1;
            logoutInfo.errorInfo.errorMsg = "用户账号尚未登录";
            answer(callback, logoutInfo);
        }
    }

    /** Hands the page its logout answer: once the account server has answered, or at once without a session. */
    private static void answer(ActionCallback<ApiResponse.LogoutInfo> callback, ApiResponse.LogoutInfo logoutInfo) {
        if (callback != null) {
            callback.action(logoutInfo);
        }
    }

    /**
     * Opens the phone-binding UI; its result comes back through BindPhoneCallbackAdapter into
     * onBindPhoneResult.
     */
    @Override
    public void bindPhone(HybridContext context, ActionCallback<ApiResponse.BindPhoneInfo> callback) {

        LoginUiCallback bindPhoneCallbackAdapter = BindPhoneCallbackAdapter.of(callback);

        LoginUiManager.getInstance().bindTelephoneForResult(context.getContext(), bindPhoneCallbackAdapter);

    }

    /**
     * Like onLoginResult, this reports code 1 to the page whatever object the UI delivered.
     */
    static void onBindPhoneResult(ActionCallback callback, Object o) {
        ApiResponse.BindPhoneInfo bindPhoneInfo = new ApiResponse.BindPhoneInfo();
        bindPhoneInfo.code = 1;

        if (callback != null) {
            callback.action(bindPhoneInfo);
        }
    }

    /**
     * Forwards the page's share request to QShareApi as JSON and relays the outcome; the call
     * needs the hosting Activity, not just a Context.
     */
    @Override
    public void share(HybridContext context, ApiRequest.ShareItem shareParam, final ActionCallback<ApiResponse.ShareInfo> callback) {

        Gson gson = new Gson();
        // Gson serializes the item field by field, so the JSON keys are the ShareItem field names.
        String param = gson.toJson(shareParam);
        QShareApi.sendReqByBridge(context.getActivity(), param, new QShareCallback() {


            @Override
            public void shareResult(int type, int code, JSONObject data) {

                ApiResponse.ShareInfo shareInfo = new ApiResponse.ShareInfo();
                // A completed share passes the share type, the result code and the raw JSON data
                // straight through to the page.
                shareInfo.object = data;
                shareInfo.type = type;
                shareInfo.code = code;
                if (callback != null) {
                    callback.action(shareInfo);
                }


            }

            @Override
            public void shareError(int type, Exception e) {
                ApiResponse.ShareInfo shareInfo = new ApiResponse.ShareInfo();
                com.norvarel.bridge.base.model.ApiResponse.ErrorInfo errorInfo = new com.norvarel.bridge.base.model.ApiResponse.ErrorInfo();
                errorInfo.errorMsg = e.getMessage();
                shareInfo.errorInfo = errorInfo;
                shareInfo.type = type;
                // An error always reports code 1 with the exception's message and keeps the share
                // type the SDK gave.
                shareInfo.code = 1;
                if (callback != null) {
                    callback.action(shareInfo);
                }
            }


        });

    }

    /**
     * Answers at once, with no request, using the native app id and the token from the session's
     * user model.
     */
    @Override
    @Deprecated
    public void getAppOAuth(HybridContext context, ActionCallback<ApiResponse.OAuthData> callback) {
        ApiResponse.OAuthData oAuthData = new ApiResponse.OAuthData();
        oAuthData.appId = QApp.getNativeId();
        oAuthData.token = UserSession.getUserInfo().getToken();
        if (callback != null) {
            callback.action(oAuthData);
        }
    }

    @Override
    @Deprecated
    public void getAppBuToken(HybridContext context, ActionCallback<ApiResponse.AppBuTokenData> callback) {
        ApiResponse.AppBuTokenData appBuTokenData = new ApiResponse.AppBuTokenData();
        appBuTokenData.appId = QApp.getNativeId();
        // Unlike getAppOAuth, this takes its token from UserSession.getToken() rather than from
        // the user model.
        appBuTokenData.token = UserSession.getToken();
        if (callback != null) {
            callback.action(appBuTokenData);
        }
    }

    /**
     * Answers synchronously with the token held in the session's user model.
     */
    @Override
    public void getPassportToken(HybridContext context, ActionCallback<ApiResponse.PassportTokenData> callback) {
        ApiResponse.PassportTokenData passportTokenData = new ApiResponse.PassportTokenData();
        passportTokenData.token = UserSession.getUserInfo().getToken();
        if (callback != null) {
            callback.action(passportTokenData);
        }
    }

    /**
     * Only socialType "weixin" starts a login. The page gets code 0 on success and code 1 on
     * failure or cancel.
     */
    @Override
    public void socialLogin(HybridContext context, String socialType, ActionCallback<ApiResponse.LoginInfo> callback) {
        ApiResponse.LoginInfo loginInfo = new ApiResponse.LoginInfo();

        // A switch on a String throws NullPointerException when the value is null, so socialType
        // must not be null.
        switch (socialType) {
            case "weixin":
                LoginApi.getInstance().loginWeixin(context.getContext(), "", new LoginCallback<ApiResponse2<LoginResult>>() {


                    @Override
                    public void onSuccess(ApiResponse2<LoginResult> loginResultApiResponse2) {

                        loginInfo.code = 0;
                        if (callback != null) {
                            callback.action(loginInfo);
                        }


                    }

                    @Override
                    public void onFailed(Throwable throwable) {
                        loginInfo.code = 1;
                        if (callback != null) {
                            callback.action(loginInfo);
                        }
                    }

                    @Override
                    public void onCancel() {
                        loginInfo.code = 1;
                        if (callback != null) {
                            callback.action(loginInfo);
                        }
                    }
                });
                break;
            // Any other social type is answered at once with code 1, and no request is made.
            default:
                loginInfo.code = 1;
                if (callback != null) {
                    callback.action(loginInfo);
                }
                break;
        }
    }

    /**
     * Binds WeChat to the logged-in account. The page gets errcode 0 on success, -1 when there is
     * no token, -2 on failure and -3 on cancel, and one ErrInfo instance is filled by whichever
     * branch runs.
     */
    @Override
    public void bindWx(HybridContext context, final ActionCallback<ApiResponse.ErrInfo> callback) {

        String token = UserSession.getToken();
        Context nativeContext = context.getContext();
        ApiResponse.ErrInfo errInfo = new ApiResponse.ErrInfo();
        // An empty session token stops here, before any request is made.
        if (TextUtils.isEmpty(token)) {
            errInfo.errcode = -1;
            errInfo.errmsg = "用户未登录";
            if (callback != null) {
                callback.action(errInfo);
            }

            return;
        }
        LoginApi.getInstance().bindWx(nativeContext, token, new LoginCallback<ApiResponse2>() {
            @Override
            public void onSuccess(ApiResponse2 apiResponse2) {
                errInfo.errcode = 0;
                errInfo.errmsg = "微信绑定成功";
                if (callback != null) {
                    callback.action(errInfo);
                }

            }

            @Override
            public void onFailed(Throwable e) {

                String errMsg = "获取微信信息失败";
                // Every failure uses -2; the message comes from the same code table that getWxInfo
                // uses.
                errInfo.errcode = -2;
                if (e instanceof LoginErrorException) {
                    int code = ((LoginErrorException) e).errorCode;
                    switch (code) {
                        case 1002:
                            errMsg = "你还没有安装微信";
                            break;
                        case 1005:
                            errMsg = "你拒绝了微信授权";
                            break;
                        case 1004:
                            errMsg = "你已取消微信授权";
                            break;

                    }
                }

                errInfo.errmsg = errMsg;
                if (callback != null) {
                    callback.action(errInfo);
                }

            }

            @Override
            public void onCancel() {
                errInfo.errcode = -3;
                errInfo.errmsg = "取消微信绑定";
                if (callback != null) {
                    callback.action(errInfo);
                }
            }
        });

    }

    @Override
    @Deprecated
    public void getOauthToken(HybridContext context, ActionCallback<String> callback) {

    }

    @Override
    public void openHostWebview(HybridContext context, ApiRequest.OpenHostWebViewItem param, ActionCallback<ApiResponse.OpenNativePageInfo> callback) {

    }


    /**
     * Launches the login screen without waiting for or reporting any result.
     */
    @Override
    public void login(Context context) {
        LoginUiManager.getInstance().launchLoginActivity(context);

    }

    /**
     * Returns the session token; the context is not used.
     */
    @Override
    public String getToken(Context context) {
        return UserSession.getToken();
    }

}
