/*
 * Groups tracking event names into nested classes, and each class builds its names from its own
 * private prefix, e.g. APP.EVENT_APP_CREATE becomes app_application_create. The prefixes are
 * private, so callers only ever see the finished names.
 */
package com.quaveza.gcenter.sdk.common;

public class PointEvent {
    public static class APP {
        private static final String PREFIX = "app_";
        /**
         * App is built from the prefix and then reused as a base for other names: app_ plus
         * application.
         */
        public static final String App = PREFIX + "application";
        public static final String EVENT_APP_CREATE = App + "_create";//app初始化
        public static final String EVENT_PAGE = PREFIX + "page";//页面打点
        /**
         * The value reads first_atx_start, so compare against the constant rather than retyping
         * the string.
         */
        public static final String EVENT_FIRST_ACT_START = PREFIX + "first_atx_start";//第一个页面启动
        public static final String EVENT_UPGRADE = PREFIX + "upgrade";//升级
        public static final String EVENT_QUESTION = PREFIX + "user_question";//答题
        public static final String EVENT_LOAD = PREFIX + "config_load";//配置页面
        public static final String EVENT_PER_USE_LONG = PREFIX + "per_use_long";//打开app到跳转秒数
        public static final String EVENT_STAY = PREFIX + "alive_time";//app停留时长
        public static final String EVENT_LAUNCH_END = PREFIX + "launch_end";//app启动end
        public static final String EVENT_LOAD_UPGRADE = PREFIX + "load_upgrade";
        public static final String EVENT_VIEW_PAGE = PREFIX + "view_page";
    }

    /**
     * GCSDK names start with gcenter_, e.g. EVENT_PAY is gcenter_pay, except for the last two.
     */
    public static class GCSDK {
        //init,create,close,success,error,exposure,skip
        private static final String PREFIX = "gcenter_";
        public static final String EVENT_INIT = PREFIX + "init";
        public static final String EVENT_PRIVACY = PREFIX + "privacy";
        public static final String EVENT_OPEN_FEED_BACK = PREFIX + "open_feed_back_page";
        public static final String EVENT_OPEN_QTT_COIN_ACCOUNT = PREFIX + "open_coin_account";
        public static final String EVENT_OPEN_CHANNEL_ACCOUNT = PREFIX + "open_channel_account";
        public static final String EVENT_LOGIN = PREFIX + "login";
        public static final String EVENT_PAY = PREFIX + "pay";
        public static final String EVENT_SPLASH_AD = PREFIX + "splash_ad";
        public static final String EVENT_BANNER_AD = PREFIX + "banner_ad";
        public static final String EVENT_DIALOG_BANNER_AD = PREFIX + "dialog_banner_ad";
        public static final String EVENT_VIDEO_AD = PREFIX + "video_ad";
        public static final String EVENT_EXIT = PREFIX + "exit";
        public static final String EVENT_LOGOUT = PREFIX + "logout";
        public static final String EVENT_CLOSE_APP = PREFIX + "close_app";
        public static final String EVENT_SET_CALLBACK = PREFIX + "set_callback";
        /**
         * The game report and share names take no prefix, so they are sent as game_report and
         * share.
         */
        public static final String EVENT_GAME_REPORT = "game_report";
        public static final String EVENT_GAME_SHARE = "share";

    }

    public static class GAME {
        private static final String PREFIX = "game_";
    }
}
