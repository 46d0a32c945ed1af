package com.norvarel.bridge.base.model;

/**
 * Parameters of the JS bridge calls.
 */
public class ApiRequest {

    public static class WebViewOptions {
        public String url;
        public int mode;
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
        public String extend_info;
    }

    public static class GetWxInfoItem {
    }

    public static class ShareItem {
    }

    public static class OpenHostWebViewItem {
    }
}
