/*
 * Starts a mobile-network authentication. It registers the callback, sets a new app key, symmetric
 * key and session id in NetConfig, then asks PrecheckManager to run with an 8-second timeout. It
 * also provides the SDK's static warning and error logging.
 */
package app.log2;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

import app.auth.PrecheckManager;
import app.auth.SdkCallbackHolder;
import app.crypto2.AesUtil;
import britevik.network.NetConfig;

/**
 * 联通认证入口：预取号与授权登录，结果以 JSON 交给接入方回调；兼作 SDK 的错误日志。
 */
public final class ErrorLog {
    private static final String TAG = "ErrorLog";
    // 请求超时(毫秒)
    private static final int TIMEOUT = 8 * 1000;
    private static volatile ErrorLog instance;
    private Context context;

    private ErrorLog(Context c) {
        this.context = c;
    }

    public static ErrorLog getInstance(Context c) {
        if (instance == null) {
            synchronized (ErrorLog.class) {
                if (instance == null) {
                    instance = new ErrorLog(c.getApplicationContext());
                }
            }
        }
        // Every call replaces the stored context with the caller's application context, even when
        // the instance already exists.
        instance.context = c.getApplicationContext();
        return instance;
    }

    /**
     * 预取号：resultData.mobile 为脱敏手机号
     */
    public void getMobile(String appId, String appKey, ResultCallback callback) {
        // appId is not passed on. Mode 0 asks for the masked number.
        start(0, appKey, callback);
    }

    /**
     * 授权登录：resultData.access_token 交由应用服务端换取手机号
     */
    public void loginAuth(String appId, String appKey, ResultCallback callback) {
        start(1, appKey, callback);
    }

    private void start(int mode, String appKey, ResultCallback callback) {
        // The callback is registered before the request starts, so a result can't arrive before it
        // is set.
        SdkCallbackHolder.getInstance().setCallback(callback);
        NetConfig.setAppKey(appKey);
        // 每次请求一个新的对称秘钥，服务端用它加密取号结果
        NetConfig.setAccessToken(AesUtil.randomKey());
        // The NetConfig values are set before precheck because RequestMonitor reads them when it
        // builds the request query. A new UUID per request gives each request its own session.
        NetConfig.setSessionId(UUID.randomUUID().toString());
        PrecheckManager.getInstance().precheck(context, mode, TIMEOUT);
    }

    public static void log(String message, Throwable throwable) {
        Log.w(TAG, message, throwable);
    }

    public static void error(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }
}
