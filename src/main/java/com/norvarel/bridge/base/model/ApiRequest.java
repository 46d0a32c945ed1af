/*
 * Payload types a page's JavaScript calls send: web view options, tracking data, share details and
 * a host web view URL. Fields are public and unset values keep Java defaults.
 */
package com.norvarel.bridge.base.model;

import java.util.Map;

/**
 * What a page sends with its JavaScript calls, parsed from JSON.
 */
public class ApiRequest {

    public static class WebViewOptions {
        public String url;
        public int mode;
        /**
         * Passed to IBridgeProvider.getWebViewActivityClassForIntent; AppBridgeProvider returns
         * the same activity for every value.
         */
        public int engine;
        public boolean translucentStatusBarEnable;
    }

    public static class TrackerData {
        public String app;
        public String page;
        public String module;
        public String event;
        public String element;
        public String action;
        public String topic;
        public String referer;
        public String platform;
        public Map<String, Object> extend_info;
    }

    public static class GetWxInfoItem {
    }

    public static class ShareItem {
        public int wayType;
        public int target;
        public String title;
        public String desc;
        public String link;
        public String imgUrl;
    }

    public static class OpenHostWebViewItem {
        public String url;
    }
}
