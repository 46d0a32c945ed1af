/*
 * Runs precheck requests on the main thread and keeps every RequestManager it starts in a shared
 * list. cancelAll stops their GET and POST requests, and clearAll empties the list. The list is
 * only read or changed while holding its own lock. Managers are never removed on completion, only
 * by clearAll.
 */
package britevik.request;

import android.content.Context;
import android.net.Network;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import app.log2.ErrorLog;
import britevik.network.NetConfig;

/**
 * Runs the precheck requests and keeps them until they are cancelled or cleared.
 */
public final class RequestMonitor {
    private static volatile RequestMonitor instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<RequestManager> managers = new ArrayList<>();

    public static RequestMonitor getInstance() {
        if (null == instance) {
            synchronized (RequestMonitor.class) {
                if (null == instance) {
                    instance = new RequestMonitor();
                }
            }
        }
        return instance;
    }

    /**
     * Precheck over the cellular network; the network request needs the main thread.
     */
    public final void precheck(Context context, int authType, ResultCallback callback) {
        // The work runs in a PrecheckTask posted to the main-looper handler, so this returns at
        // once.
        handler.post(new PrecheckTask(this, context, authType, callback));
    }

    /**
     * GET the precheck URL with the session's parameters, over the given network when there is one.
     */
    public final void requestWithNetwork(Context context, int authType, String url, Network ntk, ResultCallback callback) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Builds e.g. "appKey=k&sessionId=s&key=t&authType=1&imsi=i" from the values
            // ErrorLog.start put into NetConfig. Each value is URL-encoded, and a null becomes
            // empty.
            String query = "appKey=" + encode(NetConfig.getAppKey()) + "&sessionId=" + encode(NetConfig.getSessionId())
                    + "&key=" + encode(NetConfig.getAccessToken()) + "&authType=" + authType
                    + "&imsi=" + encode(subscriberId(tm));
            RequestManager manager = new RequestManager();
            synchronized (managers) {
                // Registered before the request starts, so cancelAll can reach it while it is in
                // flight.
                managers.add(manager);
            }
            // The query is appended to url with no separator added. With no network,
            // PlainResultCallback is used; otherwise StopNetworkCallback wraps the callback.
            manager.get(url + query, ntk, null == ntk ? new PlainResultCallback(callback) : new StopNetworkCallback(callback));
        } catch (Exception e) {
            ErrorLog.error("requestWithNetwork error!", e);
            // Any failure while building or starting the request is reported as result code 2.
            callback.onResult(2, "获取鉴权信息失败");
        }
    }

    private static String subscriberId(TelephonyManager tm) {
        try {
            // getSubscriberId may return null here; encode turns that into "".
            return tm == null ? "" : tm.getSubscriberId();
        } catch (SecurityException e) {
            // Without the phone-state permission the id is sent empty instead of failing the
            // request.
            return "";
        }
    }

    private static String encode(String value) throws Exception {
        return URLEncoder.encode(null == value ? "" : value, "UTF-8");
    }

    public final void cancelAll() {
        synchronized (managers) {
            for (RequestManager manager : managers) {
                // Both GET and POST are cancelled for each manager, whichever it used. The
                // managers stay in the list until clearAll.
                manager.cancelGet();
                manager.cancelPost();
            }
        }
    }

    public final void clearAll() {
        synchronized (managers) {
            managers.clear();
        }
    }
}
