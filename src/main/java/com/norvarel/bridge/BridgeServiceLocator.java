package com.norvarel.bridge;

import android.content.Context;
import android.util.Log;

import com.norvarel.bridge.base.IH5Bridge;
import com.norvarel.bridge.function.ad.ICpcNativeProvider;
import com.norvarel.framework.core.service.ServiceLocator;

/**
 * Bridge 里使用的外层传入的所有依赖
 */
public class BridgeServiceLocator {

    private static final String TAG = "com.norvarel.bridge.a";

    public BridgeServiceLocator() {
    }

    /**
     * get android context.
     *
     * @return app context.
     */
    public static Context getContext() {
        try {
            return ServiceLocator.getService(IBridgeProvider.class).getContext();
        } catch (Exception ex) {
            Log.e(TAG, "hey! context not provided!");
            return null;
        } catch (ExceptionInInitializerError e) {
            e.printStackTrace();
            Log.e(TAG, "hey! IBridgeProvider not provided!");
            return null;
        }
    }

    public static IH5Bridge getH5Bridge() {
        try {
            return ServiceLocator.getService(IBridgeProvider.class).getH5bridge();
        } catch (Exception ex) {
            Log.e(TAG, "hey! IH5Bridge not provided!");
            return null;
        } catch (ExceptionInInitializerError e) {
            e.printStackTrace();
            Log.e(TAG, "hey! IBridgeProvider not provided!");
            return null;
        }
    }

    public static String getNativeId() {
        try {
            return ServiceLocator.getService(IBridgeProvider.class).getNativeId();
        } catch (Exception e) {
            Log.e(TAG, "hey! getNativeId not provided!");
            return "业务忘记填 NativeId 了!";
        } catch (ExceptionInInitializerError e) {
            e.printStackTrace();
            Log.e(TAG, "hey! IBridgeProvider not provided!");
            return null;
        }
    }

    public static Class getWebViewActivityClass(int type) {
        try {
            return ServiceLocator.getService(IBridgeProvider.class).getWebViewActivityClassForIntent(type);
        } catch (Exception ex) {
            Log.e(TAG, "hey! WebViewActivityClass not provided!");
            return null;
        } catch (ExceptionInInitializerError e) {
            e.printStackTrace();
            Log.e(TAG, "hey! IBridgeProvider not provided!");
            return null;
        }
    }

    public static ICpcNativeProvider getCpcNativeProvider() {
        try {
            // Looked up by name rather than through ServiceLocator, so the dependency is optional.
            // A missing class, a class that is not an ICpcNativeProvider, or one without an
            // accessible no-arg constructor all give null. A new instance is created on every
            // call.
            Class cls = Class.forName("com.elvenor.advlib.ui.front.CpcAdApi");
            return (ICpcNativeProvider) cls.newInstance();
        } catch (Exception e) {
            Log.e(TAG, "hey! ICpcNativeProvider not provided!");
            return null;
        } catch (ExceptionInInitializerError e) {
            e.printStackTrace();
            Log.e(TAG, "hey! ICpcNativeProvider not provided!");
            return null;
        }
    }

    // 获得 token
    public static String getToken() {
        try {
            return ServiceLocator.getService(IBridgeProvider.class).getToken();
        } catch (Exception e) {
            Log.e(TAG, "hey! getNativeId not provided!");
            return null;
        } catch (ExceptionInInitializerError e) {
            e.printStackTrace();
            Log.e(TAG, "hey! IBridgeProvider not provided!");
            return null;
        }
    }

}
