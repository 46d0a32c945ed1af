package com.norvarel.qu.open;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.norvarel.bridge.BridgeConstants;
import com.norvarel.bridge.base.apimodel.AbstractApiHandler;
import com.norvarel.bridge.base.apimodel.CompletionHandler;
import com.norvarel.bridge.base.apimodel.HybridContext;
import com.norvarel.bridge.base.apimodel.JavascriptApi;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.action.ActionCallback;

/**
 * The H5 runtime: holds the app's IH5LocaleBridge, its native id and the registered API handlers,
 * and the JavaScript bridge through which the web screens' pages reach them.
 */
public class QApp {

    /** The name pages call the bridge under: qapp.call(method, argsJson, callbackId). */
    public static final String JS_NAME = "qapp";

    private static IH5LocaleBridge localeBridge;
    private static String nativeId;
    private static final List<AbstractApiHandler> apiHandlers = new CopyOnWriteArrayList<>();

    public static void init(Context context, IH5LocaleBridge bridge, String id) {
        localeBridge = bridge;
        nativeId = id;
    }

    /** Pages may then call the handler's @JavascriptApi methods by name. */
    public static void registerApiHandler(AbstractApiHandler handler) {
        apiHandlers.add(handler);
    }

    public static String getNativeId() {
        return nativeId;
    }

    /**
     * A page's call runs the IH5LocaleBridge method of that name that takes a HybridContext. Its
     * other arguments come from argsJson (a String argument gets it as is) and its ActionCallback
     * or return value answers through window.qappCallback(callbackId, result). Other names go
     * to a registered handler's @JavascriptApi method (argument, CompletionHandler). Only pages on the
     * site of the screen's BridgeConstants.WEBVIEW_URL are served; others get no answer.
     */
    public static class JsBridge {
        private final Activity activity;
        private final WebView view;
        private final Gson gson = new Gson();

        public JsBridge(Activity activity, WebView view) {
            this.activity = activity;
            this.view = view;
        }

        @JavascriptInterface
        public void call(final String method, final String argsJson, final String callbackId) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    invoke(method, argsJson, callbackId);
                }
            });
        }

        private void invoke(String method, String argsJson, final String callbackId) {
            if (!fromOpenedSite()) {
                return;
            }
            CompletionHandler<Object> completion = new CompletionHandler<Object>() {
                @Override
                public void complete(Object result) {
                    answer(callbackId, result);
                }
            };
            for (AbstractApiHandler handler : apiHandlers) {
                for (Method m : handler.getClass().getMethods()) {
                    if (m.getName().equals(method) && m.isAnnotationPresent(JavascriptApi.class)) {
                        handler.setHybridContext(new HybridContext(activity));
                        try {
                            m.invoke(handler, argsJson, completion);
                        } catch (Exception e) {
                            e.printStackTrace();
                            answer(callbackId, null);
                        }
                        return;
                    }
                }
            }
            if (localeBridge == null) {
                return;
            }
            for (Method m : IH5LocaleBridge.class.getMethods()) {
                Class<?>[] types = m.getParameterTypes();
                if (!m.getName().equals(method) || types.length == 0 || types[0] != HybridContext.class) {
                    continue;
                }
                Object[] args = new Object[types.length];
                args[0] = new HybridContext(activity);
                for (int i = 1; i < types.length; i++) {
                    if (types[i] == ActionCallback.class) {
                        args[i] = new ActionCallback<Object>() {
                            @Override
                            public void action(Object result) {
                                completion.complete(result);
                            }
                        };
                    } else if (types[i] == String.class) {
                        args[i] = argsJson;
                    } else {
                        try {
                            args[i] = gson.fromJson(argsJson, types[i]);
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                            answer(callbackId, null);
                            return;
                        }
                    }
                }
                try {
                    Object result = m.invoke(localeBridge, args);
                    if (m.getReturnType() != void.class) {
                        answer(callbackId, result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    answer(callbackId, null);
                }
                return;
            }
        }

        /** Whether the page is on the site (scheme and host) of the URL that the screen was opened with. */
        private boolean fromOpenedSite() {
            Uri opened = Uri.parse(String.valueOf(activity.getIntent().getStringExtra(BridgeConstants.WEBVIEW_URL)));
            Uri page = Uri.parse(String.valueOf(view.getUrl()));
            return TextUtils.equals(opened.getScheme(), page.getScheme()) && TextUtils.equals(opened.getAuthority(), page.getAuthority());
        }

        private void answer(String callbackId, Object result) {
            final String script = "window.qappCallback && window.qappCallback(" + JSONObject.quote(callbackId)
                    + "," + gson.toJson(result) + ")";
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.evaluateJavascript(script, null);
                }
            });
        }
    }
}
