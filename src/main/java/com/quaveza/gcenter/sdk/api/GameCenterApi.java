/*
 * Sends the game-center server's requests. Each method fills a string map of form parameters,
 * joins its path to the host, and passes the method, URL, headers and name-value pairs from
 * BasicApi to callMethod, together with the class given for the response's data. Every method
 * returns void, so results come back only through the IRequestCallback. getTicket and
 * sendNlxDeepLink take all their values from the caller, while the later calls add the session
 * token through user().
 */
package com.quaveza.gcenter.sdk.api;

import android.content.Context;

import com.norvarel.framework.http.napi.Method;
import com.quaveza.gcenter.sdk.api.basic.BasicApi;
import com.quaveza.gcenter.sdk.api.basic.BasicResponse;
import com.quaveza.gcenter.sdk.api.basic.IRequestCallback;
import com.quaveza.gcenter.sdk.common.Constants;
import com.quaveza.gcenter.sdk.common.GCHosts;
import com.quaveza.gcenter.sdk.model.AntiAddictionModel;
import com.quaveza.gcenter.sdk.view.user_label.model.QuestionModel;

import java.util.HashMap;

import app.config.HostSettings;
import app.net.user.UserSession;

/**
 * The game-center server's calls.
 */
public class GameCenterApi extends BasicApi {

    /** The data of the ticket call. */
    public static class TicketModel {
        public String ticket;
    }

    /**
     * The path is appended to GCHosts.HOST before resolving, so each URL constant is a path on
     * that host.
     */
    private static String url(String path) {
        return HostSettings.resolve(GCHosts.HOST + path);
    }

    /**
     * Exchanges the channel's login token for the account's game ticket.
     */
    public static void getTicket(Context context, String token, boolean guest, IRequestCallback<BasicResponse<TicketModel>> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put(Constants.PARAMS_TOKEN, token);
        // The user mode is sent as the string "1" for a guest and "0" otherwise.
        params.put(Constants.PARAMS_USER_MODE, guest ? "1" : "0");
        callMethod(Method.Post, url(Constants.URL_UT), getHeaders(context), getNameValuePair(context, params), callback, TicketModel.class);
    }

    /**
     * The data is typed as plain Object, so there is no model to read from the answer.
     */
    public static void sendNlxDeepLink(Context context, String deepLink, String type, IRequestCallback<BasicResponse<Object>> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put(Constants.PARAMS_NXL_DEEPLINK, deepLink);
        params.put("type", type);
        callMethod(Method.Post, url(Constants.URL_POST_LAXIN_REPORT), getHeaders(context), getNameValuePair(context, params), callback, Object.class);
    }

    /** The calls below are for the logged-in account: its token goes with them. */
    private static HashMap<String, String> user() {
        // A new map is made on each call, so sendUserLabelAnswer can add its own key without
        // touching other requests.
        HashMap<String, String> params = new HashMap<>();
        // The token is looked up when the request is built, so whichever session is current at
        // that moment is what gets sent.
        params.put(Constants.PARAMS_TOKEN, UserSession.getToken());
        return params;
    }

    /**
     * This lookup uses GET, but the token still travels in the name-value pairs, the same way the
     * POST calls send theirs.
     */
    public static void getCert(Context context, IRequestCallback<BasicResponse<AntiAddictionModel>> callback) {
        callMethod(Method.Get, url(Constants.URL_GET_CERT), getHeaders(context), getNameValuePair(context, user()), callback, AntiAddictionModel.class);
    }

    public static void getTeenagersDialog(Context context, IRequestCallback<BasicResponse<AntiAddictionModel>> callback) {
        callMethod(Method.Get, url(Constants.URL_GET_TEENAGER_DIALOG), getHeaders(context), getNameValuePair(context, user()), callback, AntiAddictionModel.class);
    }

    public static void getUserLabelQuestion(Context context, IRequestCallback<BasicResponse<QuestionModel>> callback) {
        callMethod(Method.Get, url(Constants.URL_GET_USER_LABEL), getHeaders(context), getNameValuePair(context, user()), callback, QuestionModel.class);
    }

    public static void sendUserLabelAnswer(Context context, String answer, IRequestCallback<BasicResponse<Object>> callback) {
        // Starting from user() sends the answer together with the session token.
        HashMap<String, String> params = user();
        params.put("answer", answer);
        callMethod(Method.Post, url(Constants.URL_SEND_USER_LABEL), getHeaders(context), getNameValuePair(context, params), callback, Object.class);
    }
}
