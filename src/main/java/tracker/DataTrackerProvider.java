/*
 * Supplies a data tracker with app-level values: debug mode from AppInfo, the member id from
 * UserSession, the device clock as the global timestamp, a fixed sending strategy, and HTTP
 * posting through AbstractHttpModule. The class stays abstract, so any IDataTrackerProvider
 * members it does not implement are left to subclasses.
 */
package tracker;

import com.norvarel.framework.http.napi.AbstractHttpModule;
import com.norvarel.framework.http.napi.HttpRequest;
import com.norvarel.framework.http.napi.handler.StringResponseHandler;
import com.norvarel.platform.datatracker.HttpRequestCallback;
import com.norvarel.platform.datatracker.IDataTrackerProvider;
import com.norvarel.platform.datatracker.IStrategy;

import app.net.user.UserSession;
import appinfo.AppInfo;

import java.util.Map;

public abstract class DataTrackerProvider implements IDataTrackerProvider {

    @Override
    public boolean isDebugMode() {
        return AppInfo.isDebugMode();
    }

    @Override
    public String getMemberId() {
        return UserSession.getMemberId();
    }

    @Override
    public long getGlobalTimestamp() {
        // Uses the device wall clock, so the value moves if the system time is changed.
        return System.currentTimeMillis();
    }

    @Override
    public IStrategy getTrackerStrategy() {
        // A new strategy object is built on each call, with fixed values: 20 for the batch count,
        // 20 as the post maximum and 60 seconds as the period.
        return new IStrategy() {

            @Override
            public int getBatchEventCount() {
                return 20;
            }

            @Override
            public int getPostMaxEventCount() {
                return 20;
            }

            @Override
            public long getPostPeriodSeconds() {
                return 60;
            }
        };
    }

    @Override
    public void postString(String url, Map<String, String> headers, String jsonContent, final HttpRequestCallback callback) {
        // Each outcome of the request is forwarded to the tracker's callback; a null callback
        // simply drops the result rather than failing.
        AbstractHttpModule.getInstance().executeUrl(url, headers, jsonContent, new StringResponseHandler() {
            @Override
            public void onSuccess(@android.support.annotation.NonNull HttpRequest request, int statusCode, String response) {
                if (callback == null)
                    return;
                callback.onSuccess(statusCode, response);
            }

            @Override
            public void onFailed(@android.support.annotation.NonNull HttpRequest request, String message, Throwable cause) {
                if (callback == null)
                    return;
                callback.onFailed(message, cause);
            }

            @Override
            public void onCancel(@android.support.annotation.NonNull HttpRequest request) {
                if (callback == null)
                    return;
                callback.onCancel();
            }
        });
    }

    @Override
    public String getVestName() {
        return null;
    }

}
