/*
 * Sends login analytics events through DataTracker, each tagged with the same app, topic and
 * platform plus an app_name extra taken from the login config. Each typed report method fills a
 * small map of extras and passes it to trackEventWithExtras, which adds app_name and sends the
 * event.
 */
package com.norvarel.open.biz.login.ui.util;

import com.norvarel.platform.datatracker.DataTracker;
import loginui.LoginPagerAdapter;

import java.util.HashMap;

public class LoginTracker {

    public static final String[] loginPaths = new String[]{"/login/phone",
            "/login/account",
            "/login/fast",
            "/login/wechat",
            "/login/history",
    };

    public static void report(String page, String event) {
        HashMap<String, String> extendInfo = new HashMap<>();
        String appName = LoginUtil.getLoginConfig().getAppName();
        // A null or empty app name is reported as qtt.
        extendInfo.put("app_name", (appName == null || appName.equals("")) ? "qtt" : appName);
        DataTracker.newEvent().app("mid_account").event(event).page(page).topic("log_mid_account").platform("android").extendInfo(extendInfo).track();
    }

    public static void trackEventWithExtras(String page, String event, HashMap<String, String> extras) {
        // A null map is replaced with a new one. A map supplied by the caller is modified in place
        // and keeps the added app_name entry afterwards.
        if (extras == null) {
            extras = new HashMap<>();
        }
        String appName = LoginUtil.getLoginConfig().getAppName();
        extras.put("app_name", (appName == null || appName.equals("")) ? "qtt" : appName);
        DataTracker.newEvent().app("mid_account").event(event).page(page).topic("log_mid_account").platform("android").extendInfo(extras).track();
    }

    public static void reportLoginSuccess(String page, String loginWay) {
        HashMap<String, String> extras = new HashMap<>();
        extras.put("login_way", loginWay);
        trackEventWithExtras(page, "login_success", extras);
    }

    public static void reportInputClick(String page, String inputType) {
        HashMap<String, String> extras = new HashMap<>();
        extras.put("input_type", inputType);
        trackEventWithExtras(page, "input_click", extras);
    }

    public static void reportLoginFail(String page, String error) {
        HashMap<String, String> extras = new HashMap<>();
        extras.put("error", error);
        trackEventWithExtras(page, "login_fail", extras);
    }

    public static void reportEnterLogin(boolean hasFastInitOK, int loginWay, int simCardCount, String oldLoginWay, String defaultWay) {
        HashMap<String, String> extras = new HashMap<>();
        extras.put("fast_init", hasFastInitOK ? "1" : "0");
        extras.put("defaultWay", defaultWay);
        extras.put("sim", "" + simCardCount);
        // Only indices inside LoginPagerAdapter.tabKeys map to a tab key. Anything else, such as
        // -1 or 7, is sent as the "unknown login way:" prefix followed by the number.
        if (loginWay > -1 && loginWay < LoginPagerAdapter.tabKeys.length) {
            extras.put("login_way", LoginPagerAdapter.tabKeys[loginWay]);
        } else {
            extras.put("login_way", "未知登录方式:" + loginWay);
        }
        extras.put("old_login_way", oldLoginWay);
        trackEventWithExtras("/page/login", "enter_login", extras);
    }

    public static void reportTokenReport(String way) {
        HashMap<String, String> extras = new HashMap<>(16);
        // Reads the current user's token from the login service when the report is made.
        extras.put("token", LoginUtil.getLoginService().getUserInfo().getToken());
        extras.put("way", way);
        trackEventWithExtras("/page/login", "token_report", extras);
    }

}
