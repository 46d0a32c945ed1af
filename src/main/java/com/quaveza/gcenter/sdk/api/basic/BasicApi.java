/*
 * Builds the common request data for backend calls and sends them. getHeaders and getNameValuePair
 * collect device and app identifiers and build config values into headers and query pairs, and
 * setNotNull turns each null identifier into an empty string. callMethod sends these through the
 * shared HTTP module and parses the reply into a typed BasicResponse. The caller's onSuccess runs
 * only when the reply parses and its code is 0; parse failures, nonzero codes and transport errors
 * all go to onFailed, and a cancel goes to onCancel.
 */
package com.quaveza.gcenter.sdk.api.basic;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.inno.innosdk.pb.InnoMain;
import com.norvarel.framework.core.utils.ChannelUtils;
import com.norvarel.framework.core.utils.DeviceUtils;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.http.napi.AbstractHttpModule;
import com.norvarel.framework.http.napi.HttpRequest;
import com.norvarel.framework.http.napi.Method;
import com.norvarel.framework.http.napi.handler.HttpRequestHandler;
import com.norvarel.open.manager.JFIdentifierManager;
import com.norvarel.platform.log.PlatformLog;
import com.quaveza.gcenter.sdk.single.GCBuildConfigManager;
import com.quaveza.gcenter.sdk.utils.GCenterAppTools;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @desc: 基础api方法.
 */
public class BasicApi {
    private static final String TAG = "BasicApi";

    /**
     * Returns a new map on each call with only tuid and oaid, neither of them null: a missing
     * value becomes "", and a null context makes tuid "0".
     */
    protected static Map<String, String> getHeaders(Context context) {
        Map<String, String> headers = new HashMap<>(8);
        headers.put("tuid", setNotNull(getTuid(context)));
        headers.put("oaid", setNotNull(getOaid()));
        return headers;
    }

    /**
     * The base pairs are appended first, in a fixed order, and the caller's extra pairs come after
     * them.
     */
    protected static List<NameValueUtils.NameValuePair> getNameValuePair(Context context, HashMap<String, String> appendMap) {
        NameValueUtils nameValueUtils = NameValueUtils.create();
        nameValueUtils.append("platform", GCBuildConfigManager.getAppPlatform());
        nameValueUtils.append("tk", setNotNull(getTk(context)));
        nameValueUtils.append("tuid", setNotNull(getTuid(context)));
        nameValueUtils.append("oaid", setNotNull(getOaid()));
        nameValueUtils.append("dc", setNotNull(DeviceUtils.getDeviceCode(context)));
        nameValueUtils.append("source", GCBuildConfigManager.getGameSource());
        nameValueUtils.append("v", String.valueOf(GCenterAppTools.getVersionCode(context)));
        nameValueUtils.append("vn", setNotNull(GCenterAppTools.getVersionName(context)));
        nameValueUtils.append("shell_v", GCBuildConfigManager.getSdkVersionCode());
        nameValueUtils.append("shell_vn", setNotNull(GCBuildConfigManager.getSdkVersionName()));
        nameValueUtils.append("dtu", setNotNull(ChannelUtils.getChannel(context)));
        nameValueUtils.append("app_name", GCBuildConfigManager.getPackageNameAndroid());
        nameValueUtils.append("app_id", GCBuildConfigManager.getGameAppId());
        nameValueUtils.append("sdk_type", "na");

        // A null appendMap adds nothing, and entries with a null or empty value are skipped, so
        // {"page":"2","q":""} adds only page=2. Entries follow HashMap iteration order, which is
        // unspecified.
        if (appendMap != null) {
            for (String key : appendMap.keySet()) {
                String value = appendMap.get(key);
                if (TextUtils.isEmpty(value)) {
                    continue;
                }
                nameValueUtils.append(key, value);
            }
        }

        return nameValueUtils.build();
    }

    /**
     * With no context the token falls back to "0" and InnoMain is not queried.
     */
    private static String getTk(Context context) {
        return context == null ? "0" : InnoMain.loadInfo(context);
    }

    private static String getTuid(Context context) {
        return context == null ? "0" : InnoMain.loadTuid(context);
    }

    private static String getOaid() {
        return JFIdentifierManager.getInstance().getOaid();
    }

    /**
     * Convenience overload that sends the request as GET.
     */
    protected static <T> void callMethod(String url, Map<String, String> headers, List<NameValueUtils.NameValuePair> nameValuePairs,
                                         final IRequestCallback<BasicResponse<T>> callback, final Class<T> clazz) {
        callMethod(Method.Get, url, headers, nameValuePairs, callback, clazz);
    }

    protected static <T> void callMethod(Method method, String url, Map<String, String> headers, List<NameValueUtils.NameValuePair> nameValuePairs,
                                         final IRequestCallback<BasicResponse<T>> callback, final Class<T> clazz) {
        // Results arrive asynchronously through this handler. If callback is null, success,
        // failure and cancel are all dropped.
        AbstractHttpModule.getInstance().executeWithDefaults(method, url, headers, nameValuePairs, new HttpRequestHandler() {
            @Override
            public void onSuccess(@NonNull HttpRequest request, int statusCode, String response) {
                PlatformLog.d(TAG, "callMethod onSuccess  statusCode = " + statusCode + " response = " + response);
                if (callback != null) {
                    // Generic erasure leaves T unknown inside this method, so this
                    // ParameterizedType describes BasicResponse<clazz> at runtime. That lets the
                    // parser build the data field as the requested class.
                    BasicResponse<T> basicResponse = JSONUtils.toObj(response, new ParameterizedType() {
                        @Override
                        public Type[] getActualTypeArguments() {
                            return new Class[]{clazz};
                        }

                        @Override
                        public Type getRawType() {
                            return BasicResponse.class;
                        }

                        @Override
                        public Type getOwnerType() {
                            return null;
                        }
                    });
                    // A null parse result is treated like a transport failure and gets the same
                    // generic message.
                    if (basicResponse == null) {
                        callback.onFailed(new BasicApiException("网络返回异常，请稍后重试"));
                    } else {
                        // Only code 0 counts as success. Any other code is passed on with the
                        // server's message, so code 1001 reaches onFailed as
                        // BasicApiException(1001, message).
                        if (basicResponse.code == 0) {
                            callback.onSuccess(basicResponse);
                        } else {
                            callback.onFailed(new BasicApiException(basicResponse.code, basicResponse.message));
                        }
                    }
                }
            }

            @Override
            public void onFailed(@NonNull HttpRequest request, String errorMsg, Throwable tr) {
                if (callback != null) {
                    callback.onFailed(new BasicApiException("网络返回异常，请稍后重试"));
                }
            }

            @Override
            public void onCancel(@NonNull HttpRequest request) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }

    /**
     * Maps null to "" and passes every other string through unchanged.
     */
    private static String setNotNull(String str) {
        return str == null ? "" : str;
    }
}
