/*
 * Handles the response of a pre-check request. A delivered response whose code field is "0" has
 * its data decrypted with the access token from NetConfig, URL-decoded and parsed. The result then
 * goes to the manager when mode is 1, or to SdkCallbackHolder as a success report otherwise. Any
 * other code, a transport failure or a parsing exception ends as a fail or error report through
 * the same holder.
 */
package app.auth;

import android.content.Context;
import android.text.TextUtils;

import app.crypto2.AesUtil;
import app.log2.ErrorLog;
import britevik.network.NetConfig;
import britevik.request.ResultCallback;

import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * 预取号回调
 */
final class PrecheckCallback implements ResultCallback {
    private PrecheckManager manager;
    /**
     * Selects the success path: 1 routes the phone number and access code to the manager, and any
     * other value forwards the whole decoded JSON to the integrator.
     */
    private int mode;
    private Context context;

    PrecheckCallback(PrecheckManager manager, int mode, Context context) {
        this.manager = manager;
        this.mode = mode;
        this.context = context;
    }

    @Override
    public final void onResult(int code, String response) {
        // Only code 1 is treated as a delivered response; every other code goes to the error
        // branch.
        if (code == 1) {
            try {
                JSONObject resp = new JSONObject(response);
                String respResultCode = resp.optString("code");
                String respResultMsg = resp.optString("msg");
                String respResultData = resp.optString("data");
                // On a non-zero code the data field is not decrypted but passed on as the trace id
                // of the fail report.
                if ("0".equals(respResultCode)) {
                    // 对取号结果进行解密
                    String json = AesUtil.decrypt(respResultData, NetConfig.getAccessToken());
                    // The decrypted text is URL-encoded, so it must be decoded before JSON
                    // parsing; a failed decryption or malformed text ends in the catch below.
                    json = URLDecoder.decode(json, "UTF-8");
                    // 取号结果
                    JSONObject result = new JSONObject(json);
                    // 获取手机号和授权码
                    String phone = result.optString("mobile");
                    // optString yields an empty string when a key is absent, so a missing mobile
                    // or accessCode is passed on as empty rather than failing.
                    String accessCode = result.optString("accessCode");
                    // 根据预取号模式确定预取号结果回调
                    if (mode == 1) {
                        // 预取号成功处理
                        manager.onPrecheckSuccess(context, accessCode, phone);
                    } else {
                        // 通知接入方成功结果
                        SdkCallbackHolder.getInstance().sendSuccess(respResultMsg, json);
                    }
                } else {
                    // 通知接入方失败结果
                    SdkCallbackHolder.getInstance().sendFail(respResultMsg, respResultData);
                }
            } catch (Exception e) {
                // Any exception from decryption, decoding or JSON parsing is logged and reported
                // as a generic parse error.
                ErrorLog.log("requestPrecheck error!", e);
                // 通知接入方解析异常
                SdkCallbackHolder.getInstance().sendError("数据解析异常");
            }
        } else {
            // 通知接入方请求失败
            String errorMsg = TextUtils.isEmpty(response) ? "网络请求失败" : response;
            // A null or empty response falls back to a fixed network-failure message.
            SdkCallbackHolder.getInstance().sendError(errorMsg);
        }
    }
}
