package com.quaveza.gcenter.sdk.api;

import android.content.Context;

import com.norvarel.framework.http.napi.Method;
import com.quaveza.gcenter.sdk.api.basic.BasicApi;
import com.quaveza.gcenter.sdk.api.basic.BasicResponse;
import com.quaveza.gcenter.sdk.api.basic.IRequestCallback;
import com.quaveza.gcenter.sdk.common.Constants;
import com.quaveza.gcenter.sdk.common.GCHosts;

import java.util.HashMap;

import app.config.HostSettings;

/**
 * The game-center server's calls.
 */
public class GameCenterApi extends BasicApi {

    /** The data of the ticket call. */
    public static class TicketModel {
        public String ticket;
    }

    private static String url(String path) {
        return HostSettings.resolve(GCHosts.HOST + path);
    }

    /**
     * Exchanges the channel's login token for the account's game ticket.
     */
    public static void getTicket(Context context, String token, boolean guest, IRequestCallback<BasicResponse<TicketModel>> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put(Constants.PARAMS_TOKEN, token);
        params.put(Constants.PARAMS_USER_MODE, guest ? "1" : "0");
        callMethod(Method.Post, url(Constants.URL_UT), getHeaders(context), getNameValuePair(context, params), callback, TicketModel.class);
    }

    public static void sendNlxDeepLink(Context context, String deepLink, String type, IRequestCallback<BasicResponse<Object>> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put(Constants.PARAMS_NXL_DEEPLINK, deepLink);
        params.put("type", type);
        callMethod(Method.Post, url(Constants.URL_POST_LAXIN_REPORT), getHeaders(context), getNameValuePair(context, params), callback, Object.class);
    }
}
