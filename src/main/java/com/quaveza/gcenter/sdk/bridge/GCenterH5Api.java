package com.quaveza.gcenter.sdk.bridge;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.norvarel.bridge.base.apimodel.AbstractApiHandler;
import com.norvarel.bridge.base.apimodel.CompletionHandler;
import com.norvarel.bridge.base.apimodel.JavascriptApi;
import com.norvarel.bridge.base.apimodel.ResponseItem;
import com.quaveza.gcenter.sdk.single.GCPayManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe:  游戏中心H5API
 */
public class GCenterH5Api extends AbstractApiHandler {

    /**
     * Callable from JavaScript. Shows the received payment message in a long Toast when an
     * activity is attached.
     * It also hands the pay page's answer to GCPayManager for the waiting order.
     */
    @JavascriptApi
    public void gcPayCallBack(Object msg, CompletionHandler<ResponseItem> completionHandler) {
        Log.e("GCenterSdkLog-H5Pay", "收到了支付回调");
        final Activity activity = getHybridContext().getActivity();
        if (activity != null) {
            // Toasts must be shown on the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A null message is shown as empty text.
                    Toast.makeText(activity, "收到桥接调用——消息内容：" + (msg == null ? "" : msg.toString()),
                            Toast.LENGTH_LONG).show();
                }
            });
        }
        // The pay page answers {"request_id":..., "paid":true|false} for the request it was opened with.
        try {
            JSONObject result = new JSONObject(String.valueOf(msg));
            GCPayManager.getInstance().callBack(result.optBoolean("paid"), result.optString("request_id"));
        } catch (JSONException ignored) {
        }
        // Always completes, even without an activity, so the page always gets a response.
        completionHandler.complete(getResp());
    }
}
