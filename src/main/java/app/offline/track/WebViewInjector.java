/*
 * Injects a remotely fetched performance script into pages whose URL contains one of the offline
 * module URLs, with parallel overloads for the platform WebView and the com.tencent.smtt.sdk
 * WebView. The script text is cached in a static field after a fetch. Injection runs on the view's
 * thread through post. With no cached script, the fetch runs on ThreadPool and a second post
 * injects the result if the fetch produced text. Scripts run through evaluateJavascript from
 * KitKat on and through a javascript: URL before that.
 */
package app.offline.track;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.norvarel.framework.core.utils.ThreadPool;
import com.norvarel.framework.http.napi.AbstractHttpModule;
import com.norvarel.framework.http.napi.Method;
import com.norvarel.platform.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import app.config.HostSettings;
import app.h5.download.OfflineModuleManager;

public class WebViewInjector {
    /**
     * Shared by both WebView kinds and all views; until a fetch returns text, each injectOrFetch
     * call schedules another fetch.
     */
    private static String performanceScript;
    private static volatile boolean fetching;

    public static void injectIfMatched(WebView webView, String url) {
        if (!matchesUrl(url)) {
            return;
        }
        // Posting defers the check and injection to the view's message queue, so the WebView is
        // touched on its own thread.
        webView.post(() -> injectOrFetch(webView));
    }

    private static void injectOrFetch(WebView webView) {
        if (!TextUtils.isEmpty(performanceScript)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript(performanceScript, null);
            } else {
                // Before KitKat there is no evaluateJavascript, so the script is loaded as a
                // javascript: URL.
                webView.loadUrl("javascript:" + performanceScript);
            }
            Logger.d("H5LocalInjectSDK", "injectJsResponse");
        } else {
            fetchInBackground(webView);
        }
    }

    private static void fetchInBackground(WebView webView) {
        ThreadPool.getInstance().execute(() -> fetchAndInject(webView));
    }

    private static void fetchAndInject(WebView webView) {
        fetchScript();
        // Posted back after the fetch; injectScript checks again and does nothing if the fetch
        // left the script empty.
        webView.post(() -> injectScriptNow(webView));
    }

    private static void injectScriptNow(WebView webView) {
        injectScript(webView);
    }

    public static void injectIfMatched(com.tencent.smtt.sdk.WebView webView, String url) {
        if (!matchesUrl(url)) {
            return;
        }
        webView.post(() -> injectOrFetch(webView));
    }

    private static void injectOrFetch(com.tencent.smtt.sdk.WebView webView) {
        if (!TextUtils.isEmpty(performanceScript)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript(performanceScript, null);
            } else {
                webView.loadUrl("javascript:" + performanceScript);
            }
            Logger.d("H5LocalInjectSDK", "injectJsResponse");
        } else {
            fetchInBackground(webView);
        }
    }

    private static void fetchInBackground(com.tencent.smtt.sdk.WebView webView) {
        ThreadPool.getInstance().execute(() -> fetchAndInject(webView));
    }

    private static void fetchAndInject(com.tencent.smtt.sdk.WebView webView) {
        fetchScript();
        webView.post(() -> injectScriptNow(webView));
    }

    private static void injectScriptNow(com.tencent.smtt.sdk.WebView webView) {
        injectScript(webView);
    }

    /**
     * Synchronized, so fetches run one at a time; a caller waiting on the lock starts its own
     * fetch once the previous one has finished and cleared fetching.
     */
    private static synchronized void fetchScript() {
        if (fetching) {
            return;
        }
        fetching = true;
        try {
            // A returned value replaces the cache, even an empty one; on an exception the earlier
            // value stays and only the stack trace is printed.
            performanceScript = AbstractHttpModule.getInstance().fetchTextWithDefaults(
                    Method.Get,
                    HostSettings.resolve("https://static-oss.example/offline/performance/performance.js"),
                    new HashMap<>(),
                    new ArrayList<>()
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared after the catch too, so a failed fetch does not make every later call return
        // early.
        fetching = false;
    }

    private static void injectScript(WebView webView) {
        if (!TextUtils.isEmpty(performanceScript)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript(performanceScript, null);
            } else {
                webView.loadUrl("javascript:" + performanceScript);
            }
            Logger.d("H5LocalInjectSDK", "injectJsResponse");
        }
    }

    private static void injectScript(com.tencent.smtt.sdk.WebView webView) {
        if (!TextUtils.isEmpty(performanceScript)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript(performanceScript, null);
            } else {
                webView.loadUrl("javascript:" + performanceScript);
            }
            Logger.d("H5LocalInjectSDK", "injectJsResponse");
        }
    }

    public static boolean matchesUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        Set<String> offlineUrls = OfflineModuleManager.getInstance().getOfflineUrls();
        if (offlineUrls == null || offlineUrls.isEmpty()) {
            return false;
        }
        for (String reg : offlineUrls) {
            if (url != null && reg != null && url.indexOf(reg) != -1) {
                return true;
            }
        }
        return false;
    }
}
