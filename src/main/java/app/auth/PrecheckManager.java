/*
 * Starts a phone-number precheck and turns its outcome into the integrator's callback result.
 * precheck posts a task to the main-looper handler. The task stops any earlier timeout timer,
 * starts a new one and hands the request to RequestMonitor with a PrecheckCallback bound to this
 * manager. The timer field is only touched from tasks posted to that handler, so precheck and
 * reset take effect in the order they were posted. On success, the access code and phone are
 * packed into a JSON string for SdkCallbackHolder.
 */
package app.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import app.log2.ErrorLog;
import britevik.request.RequestMonitor;

/**
 * 预取号管理器
 */
public final class PrecheckManager {
    /**
     * Created lazily by double-checked locking; volatile makes the fully built object visible to
     * other threads.
     */
    private static volatile PrecheckManager instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RequestTimeoutTimer timer;

    public static PrecheckManager getInstance() {
        if (instance == null) {
            synchronized (PrecheckManager.class) {
                if (instance == null) {
                    instance = new PrecheckManager();
                }
            }
        }
        return instance;
    }

    /**
     * 发起预取号
     *
     * @param mode    0 取号，1 授权登录
     * @param timeout 超时(毫秒)
     */
    public void precheck(final Context context, final int mode, final int timeout) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Cancels the previous request's timer before a new one replaces it, so at most
                // one timer runs.
                doReset();
                timer = new RequestTimeoutTimer(timeout);
                timer.start();
                // The PrecheckCallback carries the mode and context back here so the success path
                // can build the result.
                RequestMonitor.getInstance().precheck(context, mode, new PrecheckCallback(PrecheckManager.this, mode, context));
            }
        });
    }

    /**
     * 授权登录：取号凭证即交给接入方的 access_token
     */
    void onPrecheckSuccess(Context context, String accessCode, String phone) {
        try {
            JSONObject data = new JSONObject();
            data.put("access_token", accessCode);
            data.put("mobile", phone);
            // The result is the JSON text, e.g. {"access_token":"<code>","mobile":"<phone>"}.
            SdkCallbackHolder.getInstance().sendSuccess("授权成功", data.toString());
        } catch (Exception e) {
            ErrorLog.log("onPrecheckSuccess error!", e);
            // A failure while building the JSON gives the integrator an error result instead of a
            // success.
            SdkCallbackHolder.getInstance().sendError("数据解析异常");
        }
    }

    public void reset() {
        // Posted rather than run directly, so it takes effect after any precheck task already
        // queued on the main thread.
        handler.post(new ResetTask(this));
    }

    void doReset() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
