/*
 * Pages reach only the abstract methods whose first parameter is HybridContext, matched by name
 * through QApp.JsBridge; after the context, an ActionCallback argument answers the page, a String
 * receives the raw argsJson, and any other type is decoded from argsJson with Gson. The two
 * methods taking a plain Context cannot be reached from pages.
 */
package com.norvarel.qu.open;

import android.content.Context;

import com.norvarel.bridge.base.apimodel.HybridContext;
import com.norvarel.bridge.base.model.ApiRequest;
import com.norvarel.bridge.base.model.ApiResponse;

import app.action.ActionCallback;

/**
 * The app's answers to the H5 runtime: the calls a page makes through the web screen's JavaScript
 * bridge (those taking a HybridContext), and the runtime's own login and token lookups.
 */
public abstract class IH5LocaleBridge {

    /**
     * Its return value goes back to the page directly, since it has no callback.
     */
    public abstract ApiResponse.UserInfo getUserInfo(HybridContext context);

    /**
     * Returns nothing and takes no callback, so the page never gets an answer.
     */
    public abstract void track(HybridContext context, ApiRequest.TrackerData trackData);

    public abstract void getWxInfo(HybridContext context, ApiRequest.GetWxInfoItem item, ActionCallback<ApiResponse.WxInfo> callback);

    public abstract void login(HybridContext context, ActionCallback<ApiResponse.LoginInfo> callback);

    public abstract void logout(HybridContext context, ActionCallback<ApiResponse.LogoutInfo> callback);

    public abstract void bindPhone(HybridContext context, ActionCallback<ApiResponse.BindPhoneInfo> callback);

    public abstract void share(HybridContext context, ApiRequest.ShareItem shareParam, ActionCallback<ApiResponse.ShareInfo> callback);

    public abstract void getAppOAuth(HybridContext context, ActionCallback<ApiResponse.OAuthData> callback);

    public abstract void getAppBuToken(HybridContext context, ActionCallback<ApiResponse.AppBuTokenData> callback);

    public abstract void getPassportToken(HybridContext context, ActionCallback<ApiResponse.PassportTokenData> callback);

    /**
     * socialType receives the page's whole argsJson, not a field of it.
     */
    public abstract void socialLogin(HybridContext context, String socialType, ActionCallback<ApiResponse.LoginInfo> callback);

    public abstract void bindWx(HybridContext context, ActionCallback<ApiResponse.ErrInfo> callback);

    public abstract void getOauthToken(HybridContext context, ActionCallback<String> callback);

    public abstract void openHostWebview(HybridContext context, ApiRequest.OpenHostWebViewItem param, ActionCallback<ApiResponse.OpenNativePageInfo> callback);

    /**
     * This overload takes Context, so a page's login call always goes to the callback version.
     */
    public abstract void login(Context context);

    public abstract String getToken(Context context);
}
