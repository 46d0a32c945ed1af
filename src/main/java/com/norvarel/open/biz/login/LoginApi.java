/*
 * Each public method maps one account operation to a server path and a few body fields, then calls
 * post. post adds app_id and device_id, sends the JSON through LoginConfig and parses the answer
 * into an ApiResponse2 of the method's data class. Failures at any stage go through fail, so
 * results reach the callback on the main thread. WeChat operations first run authorizeWechat,
 * which waits on EventBus for an authorisation code and only then calls post; fastLogin first gets
 * a carrier token from FastLoginManager. The instance is one shared object holding one Gson and
 * one main-thread Handler.
 */
package com.norvarel.open.biz.login;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.open.biz.login.activity.WechatAuthEvent;
import com.norvarel.open.biz.login.callback.LoginCallback;
import com.norvarel.open.biz.login.callback.LoginErrorException;
import com.norvarel.open.biz.login.repository.ApiResponse2;
import com.norvarel.open.biz.login.repository.LoginApiException;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import accountdata.EncodedImage;
import accountdata.IdHolder;
import accountdata.LoginResult;
import accountdata.RecommendList;
import app.user.UserModel;
import config.AppConfig;
import config2.LoginConfig;
import login.FastLoginManager;

/**
 * The account server's client. Each call posts a JSON body to AppConfig's host through the
 * registered LoginConfig and answers on the main thread, always after the call has returned. A
 * non-zero code of the server becomes a LoginApiException with the server's code and message.
 * Where the callers use several names for one operation, one implementation serves them.
 */
public class LoginApi {

    /**
     * Created eagerly with the class; getInstance and get both return it.
     */
    private static final LoginApi INSTANCE = new LoginApi();

    private final Gson gson = new Gson();
    /**
     * post and fail use this Handler to move results to the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private LoginApi() {
    }

    public static LoginApi getInstance() {
        return INSTANCE;
    }

    public static LoginApi get() {
        return INSTANCE;
    }

    /**
     * Hands the activity to FastLoginManager; fastLogin and isFastLoginEnabled ask that same
     * manager.
     */
    public void init(Activity activity) {
        FastLoginManager.getInstance().init(activity);
    }

    /** The one-tap carrier login is offered only when the carrier has verified the number. */
    public boolean isFastLoginEnabled() {
        return FastLoginManager.getInstance().isMobileVerified();
    }

    // ---- login ----

    public void loginByAccount(Context context, String account, String password, LoginCallback<ApiResponse2<UserModel>> callback) {
        // The account is sent in the telephone field.
        post(context, "/member/login/password", params("telephone", account, "password", password), UserModel.class, callback);
    }

    public void loginWithPassword(Context context, String account, String password, LoginCallback<ApiResponse2<UserModel>> callback) {
        loginByAccount(context, account, password, callback);
    }

    public void loginByPassword(Context context, String account, String password, LoginCallback<ApiResponse2<UserModel>> callback) {
        loginByAccount(context, account, password, callback);
    }

    public void loginByTelephone(Context context, String telephone, String code, int type, LoginCallback<ApiResponse2<UserModel>> callback) {
        post(context, "/member/login/sms", params("telephone", telephone, "code", code, "type", type), UserModel.class, callback);
    }

    public void silentLogin(Context context, LoginCallback<ApiResponse2<UserModel>> callback) {
        // No fields of its own: the body carries only the app_id and device_id that post adds.
        post(context, "/member/login/silent", params(), UserModel.class, callback);
    }

    public void guestLogin(Context context, LoginCallback<ApiResponse2<UserModel>> callback) {
        post(context, "/member/login/guest", params(), UserModel.class, callback);
    }

    /** One-tap login: the carrier's token of this phone's number is exchanged for a session. */
    public void fastLogin(final Context context, final LoginCallback<ApiResponse2<UserModel>> callback) {
        FastLoginManager.getInstance().login(context, (code, token, operator, message) -> {
            // China Mobile answers 103000, China Unicom 0
            if ((code == 103000 || code == 0) && !TextUtils.isEmpty(token)) {
                post(context, "/member/login/fast", params("token", token, "operator", operator), UserModel.class, callback);
            } else {
                // The carrier's code is kept in the error; an empty message falls back to a fixed
                // text.
                fail(callback, new LoginErrorException(code, TextUtils.isEmpty(message) ? "一键登录失败" : message));
            }
        });
    }

    /** The recommended-account row "qtt_login" is the one-tap login; the callers pass false. */
    public void quickLogin(Context context, LoginCallback<ApiResponse2<UserModel>> callback, boolean extra) {
        fastLogin(context, callback);
    }

    public void loginByWechat(final Context context, String source, final LoginCallback<ApiResponse2<LoginResult>> callback) {
        // post runs only once WechatAuthWaiter receives a code; a missing WeChat app, a failed
        // send, a cancel or a refusal ends in callback.onFailed instead.
        authorizeWechat(context, callback, code ->
                post(context, "/member/login/wechat", params("code", code), LoginResult.class, callback));
    }

    public void loginWeixin(Context context, String source, LoginCallback<ApiResponse2<LoginResult>> callback) {
        loginByWechat(context, source, callback);
    }

    /** The WeChat profile of the user who authorises this app, without logging in. */
    public void fetchWxInfo(final Context context, final LoginCallback<ApiResponse2<LoginResult>> callback) {
        authorizeWechat(context, callback, code ->
                post(context, "/member/wechat/info", params("code", code), LoginResult.class, callback));
    }

    public void bindWx(final Context context, final String token, final LoginCallback<ApiResponse2> callback) {
        // Both the caller's token and the fresh authorisation code go in the body.
        authorizeWechat(context, callback, code ->
                post(context, "/member/bind/wechat", params("token", token, "code", code), Object.class, callback));
    }

    // ---- account ----

    public void requestUserInfo(Context context, String token, LoginCallback<ApiResponse2<UserModel>> callback) {
        post(context, "/member/info", params("token", token), UserModel.class, callback);
    }

    public void fetchRecommendAccounts(Context context, String mobile, LoginCallback<ApiResponse2<RecommendList>> callback) {
        post(context, "/member/recommend", params("telephone", mobile), RecommendList.class, callback);
    }

    public void logout(Context context, String token, LoginCallback<ApiResponse2> callback) {
        // With Object.class, data keeps Gson's generic form (maps, lists, numbers), so these
        // callers get an untyped ApiResponse2.
        post(context, "/member/logout", params("token", token), Object.class, callback);
    }

    public void bindTelephone(Context context, String token, String telephone, int captchaId, String code, LoginCallback<ApiResponse2> callback) {
        post(context, "/member/bind/telephone", params("token", token, "telephone", telephone, "code", code, "captcha_id", captchaId), Object.class, callback);
    }

    public void resetPassword(Context context, String telephone, String password, String token, String code, int captchaId, LoginCallback<ApiResponse2> callback) {
        post(context, "/member/password/reset", params("telephone", telephone, "password", password, "token", token, "code", code, "captcha_id", captchaId), Object.class, callback);
    }

    public void modifyPassword(Context context, String telephone, String password, String token, String code, int captchaId, LoginCallback<ApiResponse2> callback) {
        post(context, "/member/password/modify", params("telephone", telephone, "password", password, "token", token, "code", code, "captcha_id", captchaId), Object.class, callback);
    }

    // ---- captchas ----

    /**
     * Asks the server to send an SMS code of the given type (7 login, 6 bind, 2 reset, 3 change).
     * The server may first ask for an image captcha (40171); imgCode and imgId answer it.
     */
    public void getSmsCaptcha(Context context, String telephone, int type, String imgCode, int imgId, LoginCallback<ApiResponse2<IdHolder>> callback) {
        // img_code and img_id are always sent, holding whatever the caller passed even when no
        // image captcha was asked for.
        post(context, "/member/captcha/sms", params("telephone", telephone, "type", type, "img_code", imgCode, "img_id", imgId), IdHolder.class, callback);
    }

    public void sendCaptcha(Context context, String telephone, int type, String imgCode, int imgId, LoginCallback<ApiResponse2<IdHolder>> callback) {
        getSmsCaptcha(context, telephone, type, imgCode, imgId, callback);
    }

    public void sendSmsCaptcha(Context context, String telephone, int type, String imgCode, int imgId, LoginCallback<ApiResponse2<IdHolder>> callback) {
        getSmsCaptcha(context, telephone, type, imgCode, imgId, callback);
    }

    public void getImageCaptcha(Context context, String account, int type, LoginCallback<ApiResponse2<EncodedImage>> callback) {
        // The account goes in the telephone field, as in loginByAccount.
        post(context, "/member/captcha/image", params("telephone", account, "type", type), EncodedImage.class, callback);
    }

    // ---- transport ----

    private static Map<String, Object> params(Object... pairs) {
        // Reads the arguments as key, value pairs: params("token", "t", "type", 7) gives {token=t,
        // type=7}. An odd last element is dropped, a repeated key keeps its later value, and a key
        // that is not a String throws ClassCastException.
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void post(Context context, String path, Map<String, Object> params, Class<?> dataType, final LoginCallback callback) {
        // The transport is looked up on every call, so a LoginConfig must be registered with
        // ServiceLocator before any request.
        final LoginConfig config = ServiceLocator.getService(LoginConfig.class);
        // app_id and device_id are added to every body and replace any caller field of the same
        // name.
        params.put("app_id", AppConfig.getInstance().getAppId());
        params.put("device_id", deviceId(context));
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        // Builds ApiResponse2<dataType>, e.g. ApiResponse2<UserModel> for the login calls, so Gson
        // fills data with that class.
        final Type type = TypeToken.getParameterized(ApiResponse2.class, dataType).getType();
        config.postString(AppConfig.getInstance().getHost() + path, headers, gson.toJson(params), new LoginCallback<String>() {
            @Override
            public void onSuccess(String body) {
                ApiResponse2 response;
                try {
                    // Gson reports malformed JSON as a RuntimeException (JsonSyntaxException),
                    // which is passed to the callback as it is.
                    response = gson.fromJson(body, type);
                } catch (RuntimeException e) {
                    fail(callback, e);
                    return;
                }
                // Gson returns null for an empty body; that case is reported as code -1.
                if (response == null) {
                    fail(callback, new LoginApiException(-1, "数据解析异常"));
                } else if (response.code != 0) {
                    // The server's non-zero code and message travel in a LoginApiException; data
                    // is not passed on.
                    fail(callback, new LoginApiException(response.code, response.message));
                } else {
                    // On success the whole ApiResponse2 is passed on, with code 0 and the parsed
                    // data.
                    mainHandler.post(() -> callback.onSuccess(response));
                }
            }

            @Override
            public void onFailed(Throwable throwable) {
                fail(callback, throwable);
            }

            @Override
            public void onCancel() {
                // A cancellation keeps its own path and reaches callback.onCancel, not onFailed.
                mainHandler.post(callback::onCancel);
            }
        });
    }

    private void fail(final LoginCallback<?> callback, final Throwable throwable) {
        mainHandler.post(() -> callback.onFailed(throwable));
    }

    private static String deviceId(Context context) {
        // The device's ANDROID_ID; a null context or an empty id gives "unknown", so the field is
        // never empty.
        String id = context == null ? null : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(id) ? "unknown" : id;
    }

    // ---- WeChat ----

    private interface CodeListener {
        void onCode(String code);
    }

    /**
     * Sends WeChat's authorisation request; the app's WeChat entry activity posts the answer as a
     * WechatAuthEvent. 1002: WeChat is not installed; 1004: cancelled; 1005: refused.
     */
    private void authorizeWechat(Context context, LoginCallback<?> callback, CodeListener listener) {
        // The install check comes first, so nothing is registered with WeChat when the app is
        // missing.
        String appId = AppConfig.getInstance().getWxAppId();
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        if (!api.isWXAppInstalled()) {
            fail(callback, new LoginErrorException(1002, "你还没有安装微信"));
            return;
        }
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo is the WeChat scope that lets the server read the user's profile with
        // the returned code.
        req.scope = "snsapi_userinfo";
        req.state = "login";
        WechatAuthWaiter waiter = new WechatAuthWaiter(callback, listener);
        // The waiter listens before sendReq, so it is in place by the time the WeChat entry
        // activity can post its answer.
        EventBus.getDefault().register(waiter);
        if (!api.sendReq(req)) {
            // When the request can't be sent, no answer will come, so the waiter is removed before
            // failing with 1005.
            EventBus.getDefault().unregister(waiter);
            fail(callback, new LoginErrorException(1005, "微信授权失败"));
        }
    }

    /**
     * Public, with a public onAuth, because EventBus delivers only to public subscriber methods.
     */
    public static class WechatAuthWaiter {
        private final LoginCallback<?> callback;
        private final CodeListener listener;

        WechatAuthWaiter(LoginCallback<?> callback, CodeListener listener) {
            this.callback = callback;
            this.listener = listener;
        }

        /**
         * ThreadMode.MAIN makes onCode and the error callbacks run on the main thread, matching
         * the results of post.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAuth(WechatAuthEvent event) {
            // Unregistering first makes each waiter handle a single answer; a later authorisation
            // needs a new waiter.
            EventBus.getDefault().unregister(this);
            // A non-empty code continues the operation whatever errCode says; without a code, only
            // a user cancel is told apart from other errors.
            if (!TextUtils.isEmpty(event.code)) {
                listener.onCode(event.code);
            } else if (event.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                callback.onFailed(new LoginErrorException(1004, "你已取消登录"));
            } else {
                callback.onFailed(new LoginErrorException(1005, "微信拒绝了授权"));
            }
        }
    }
}
