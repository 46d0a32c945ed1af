/*
 * Holds the three share app ids in final fields, set once through Builder; QShareApi picks one by
 * target.
 */
package com.norvarel.qu.open.share;

/**
 * The app ids the share targets need: WeChat, QQ and Weibo.
 */
public class ShareAppidConfig {
    public final String wxAppid;
    public final String qqAppid;
    public final String wbAppid;

    private ShareAppidConfig(Builder builder) {
        wxAppid = builder.wxAppid;
        qqAppid = builder.qqAppid;
        wbAppid = builder.wbAppid;
    }

    public static class Builder {
        private String wxAppid;
        private String qqAppid;
        private String wbAppid;

        public Builder wxAppid(String appid) {
            wxAppid = appid;
            return this;
        }

        public Builder qqAppid(String appid) {
            qqAppid = appid;
            return this;
        }

        public Builder wbAppid(String appid) {
            wbAppid = appid;
            return this;
        }

        /**
         * Ids never set stay null, which makes QShareApi refuse sdk shares to that target.
         */
        public ShareAppidConfig build() {
            return new ShareAppidConfig(this);
        }
    }
}
