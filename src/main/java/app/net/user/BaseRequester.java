/*
 * Implements LoginConfig by forwarding the flavor and the debug flag to AppInfo and by sending
 * POST requests through the shared AbstractHttpModule instance. Each network outcome (success,
 * failure or cancel) is adapted into the matching LoginCallback method.
 */
package app.net.user;

import com.norvarel.framework.http.napi.AbstractHttpModule;
import com.norvarel.framework.http.napi.HttpRequest;
import com.norvarel.framework.http.napi.handler.HttpRequestHandler;
import com.norvarel.open.biz.login.callback.LoginCallback;

import appinfo.AppInfo;
import config2.LoginConfig;

import java.util.Map;

/**
 * 请求封装类。通过此类完成网络请求。
 *
 */
public abstract class BaseRequester implements LoginConfig {

    public String getFlavor() {
        return AppInfo.getFlavor();
    }

    @Override
    public boolean isDebugMode() {
        return AppInfo.isDebugMode();
    }

    /**
     * 网络请求post方法
     */
    @Override
    public void postString(String url, Map<String, String> header_params, String postString, final LoginCallback callback) {
        // The anonymous handler checks the callback on each outcome, so passing a null callback
        // sends the request and silently drops its result.
        AbstractHttpModule.getInstance().executeUrl(url, header_params, postString, new HttpRequestHandler() {
            @Override
            public void onSuccess(@android.support.annotation.NonNull HttpRequest request, int statusCode, String data) {
                if (callback == null) {
                    return;
                }

                // Only the response body reaches the callback; the status code and the request
                // object are not passed on.
                callback.onSuccess(data);
            }

            @Override
            public void onFailed(@android.support.annotation.NonNull HttpRequest request, String message, Throwable throwable) {
                if (callback == null) {
                    return;
                }

                // The failure message string is dropped; only the throwable is forwarded.
                callback.onFailed(throwable);
            }

            @Override
            public void onCancel(@android.support.annotation.NonNull HttpRequest request) {
                if (callback == null) {
                    return;
                }

                callback.onCancel();
            }
        });
    }
}
