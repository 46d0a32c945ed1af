/*
 * Process-wide singleton that holds the integrator's result callback and turns success, fail and
 * error notices into JSON strings for it. A notice is delivered only while a callback is set.
 * After delivery the callback is cleared and SDK state is reset: the pre-check manager, pending
 * requests, network timeouts and poll count. Until setCallback is called again, later notices are
 * dropped. sendError is a fail notice with an empty trace id.
 */
package app.auth;

import app.log2.ErrorLog;
import app.log2.ResultCallback;
import britevik.network.NetConfig;
import britevik.request.RequestMonitor;

import org.json.JSONObject;

/**
 * 保持回调的单例器
 */
public class SdkCallbackHolder {
    private static volatile SdkCallbackHolder instance;
    // 缓存接入方回调接口
    private ResultCallback callback = null;

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to other
     * threads before they skip the lock.
     */
    public static SdkCallbackHolder getInstance() {
        if (instance == null) {
            synchronized (SdkCallbackHolder.class) {
                if (instance == null) {
                    instance = new SdkCallbackHolder();
                }
            }
        }
        return instance;
    }

    private SdkCallbackHolder() {

    }

    /**
     * 释放资源
     */
    private static void releaseResources() {
        // 重置预取号管理器
        PrecheckManager.getInstance().reset();
        // 释放请求器
        RequestMonitor.getInstance().cancelAll();
        // Pending requests are cancelled before the monitor's records are cleared.
        RequestMonitor.getInstance().clearAll();
        // 重置sdk属性
        NetConfig.setConnectTimeout(0);
        NetConfig.setReadTimeout(0);
        NetConfig.setPollTimes(0);
    }

    /**
     * 设置结果回调
     */
    public final void setCallback(ResultCallback c) {
        this.callback = c;
    }

    /**
     * 通知请求失败
     */
    public final void sendError(String errorMsg) {
        this.sendFail(errorMsg, "");
    }

    /**
     * 通知成功结果
     *
     * @param resultMsg  结果消息
     * @param resultData 结果数据
     */
    public final void sendSuccess(String resultMsg, String resultData) {
        try {
            JSONObject resultJson = new JSONObject();
            resultJson.put("resultCode", 0);
            resultJson.put("resultMsg", resultMsg);
            // resultData must itself be JSON text; if it is not, the exception skips delivery, so
            // the callback stays set and nothing is released.
            resultJson.put("resultData", new JSONObject(resultData));
            if (callback != null) {
                callback.onResult(resultJson.toString());
                // Clearing happens only after onResult returns; if onResult throws, the callback
                // stays set and the release is skipped.
                callback = null;
                // 释放资源
                releaseResources();
            }
        } catch (Exception e) {
            ErrorLog.log("sendSuccess error!", e);
        }
    }

    /**
     * 通知失败结果
     *
     * @param resultMsg 结果消息
     * @param traceId   跟踪id
     */
    public final void sendFail(String resultMsg, String traceId) {
        try {
            JSONObject resultJson = new JSONObject();
            resultJson.put("resultCode", 1);
            resultJson.put("resultMsg", resultMsg);
            // Failure results carry an empty resultData string and put the extra detail under
            // traceId, e.g. resultCode 1 with the server data as traceId.
            resultJson.put("resultData", "");
            resultJson.put("traceId", traceId);
            if (callback != null) {
                callback.onResult(resultJson.toString());
                callback = null;
                // 释放资源
                releaseResources();
            }
        } catch (Exception e) {
            ErrorLog.log("sendFail error!", e);
        }
    }
}
