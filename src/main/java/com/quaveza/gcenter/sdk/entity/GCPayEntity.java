/*
 * Carries the pay page's parameters and turns them into a URL query string. The callback field is
 * transient, so Java serialization leaves it out.
 */
package com.quaveza.gcenter.sdk.entity;

import android.net.Uri;

import com.quaveza.gcenter.sdk.interfaces.IPayCallBack;

/**
 * The pay page's parameters, and the callback waiting for the page's answer under request_id.
 */
public class GCPayEntity {
    public String app_id;
    public String mid;
    public String open_appid;
    public String title;
    public String pl;
    public String channel_scene_id;
    public String user_type;
    public String open_id;
    public String notice_url;
    public String extra;
    public String request_id;
    public int ishidetitle;
    public int land;
    public int amount;
    public transient IPayCallBack callBack;

    /** "k=v&..." with the values URL-encoded; null values are left out. */
    public String convent2Param() {
        Uri.Builder builder = new Uri.Builder();
        put(builder, "app_id", app_id);
        put(builder, "mid", mid);
        put(builder, "open_appid", open_appid);
        put(builder, "title", title);
        put(builder, "pl", pl);
        put(builder, "channel_scene_id", channel_scene_id);
        put(builder, "user_type", user_type);
        put(builder, "open_id", open_id);
        put(builder, "notice_url", notice_url);
        put(builder, "extra", extra);
        put(builder, "request_id", request_id);
        // The int fields are always appended, with 0 when unset, because String.valueOf never
        // yields null.
        put(builder, "ishidetitle", String.valueOf(ishidetitle));
        put(builder, "land", String.valueOf(land));
        put(builder, "amount", String.valueOf(amount));
        // Uri.Builder percent-encodes each value in append order, and getEncodedQuery returns the
        // query with no leading "?". For example, app_id "a b" alone gives
        // app_id=a%20b&ishidetitle=0&land=0&amount=0.
        return builder.build().getEncodedQuery();
    }

    private static void put(Uri.Builder builder, String key, String value) {
        if (value != null) {
            builder.appendQueryParameter(key, value);
        }
    }
}
