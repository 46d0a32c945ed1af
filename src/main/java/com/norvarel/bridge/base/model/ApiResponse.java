/*
 * Answer types returned to a page's JavaScript calls: user, WeChat, login, logout, bind, share,
 * token, app and system info. Most carry a code and some an ErrorInfo. Fields are public, so an
 * unset field stays null, 0 or false, and ErrorInfo fields are null unless filled.
 */
package com.norvarel.bridge.base.model;

import org.json.JSONObject;

/**
 * What a page gets back from its JavaScript calls, sent as JSON.
 */
public class ApiResponse {

    public static class ErrorInfo {
        public int errorCode;
        public String errorMsg;
    }

    public static class UserInfo {
        public String tk;
        public String tuid;
        public String oaid;
        public String token;
        public String memberId;
        public String mobile;
        public String nickname;
        public String avatar;
        public int loginMode;
        public ErrorInfo errorInfo;
    }

    public static class WxInfo {
        public String wxAppId;
        public String openId;
        public String nickName;
        public String unionId;
        public String headImgUrl;
        public String sex;
        public ErrorInfo errorInfo;
    }

    public static class LoginInfo {
        public int code;
    }

    public static class LogoutInfo {
        public int code;
        /**
         * Unlike the other types, a LogoutInfo starts with an ErrorInfo, so its errorCode reads 0
         * and errorMsg null until set.
         */
        public ErrorInfo errorInfo = new ErrorInfo();
    }

    public static class BindPhoneInfo {
        public int code;
    }

    public static class ShareInfo {
        /**
         * Holds a raw JSONObject rather than typed fields.
         */
        public JSONObject object;
        public int type;
        public int code;
        public ErrorInfo errorInfo;
    }

    public static class OAuthData {
        public String appId;
        public String token;
    }

    public static class AppBuTokenData {
        public String appId;
        public String token;
    }

    public static class PassportTokenData {
        public String token;
    }

    /**
     * A second error shape with lowercase errcode and errmsg fields, separate from ErrorInfo.
     */
    public static class ErrInfo {
        public int errcode;
        public String errmsg;
    }

    public static class OpenNativePageInfo {
    }

    public static class AppInfo {
        public String packageId;
        public int network;
        public String id;
        public String nativeId;
        /**
         * versionCode is a String here, while AppUtil.getVersionCode, as GameTools.ver_code
         * returns it, is an int.
         */
        public String versionCode;
        public String versionName;
        public String countSensor;
        /**
         * Latitude and longitude are held as strings.
         */
        public String lat;
        public String lon;
    }

    public static class SystemInfo {
        public String os;
        public String osVersion;
        public String model;
        public String brand;
        public float density;
        public int height;
        public int width;
        public String deviceCode;
        public String dtu;
        public String phoneNumber;
        public String androidID;
        public String imsi;
    }
}
