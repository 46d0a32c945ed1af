/*
 * Turns a QMediaMessage into one plain-text share and opens the system chooser with it.
 * sendReqByBridge decodes the bridge's JSON into a message for sendReq, which checks config and
 * app id, joins the text, starts the chooser and answers the callback; failures inside, a missing
 * init included, come back as shareError rather than as exceptions.
 */
package com.norvarel.qu.open.share;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.norvarel.qu.open.share.model.Pic;
import com.norvarel.qu.open.share.model.QImageObject;
import com.norvarel.qu.open.share.model.QLinkObject;
import com.norvarel.qu.open.share.model.QMediaMessage;
import com.norvarel.qu.open.share.model.QTextImageObject;
import com.norvarel.qu.open.share.model.QTextObject;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Shares a message through the system share sheet. WeChat (targets 1, 2), QQ (3, 4) and Weibo (5)
 * need their app id from init unless the way is "sys"; the result names the target.
 */
public class QShareApi {
    /**
     * Null until init, which makes every sendReq fail.
     */
    private static ShareAppidConfig config;

    public static void init(ShareAppidConfig appidConfig) {
        config = appidConfig;
    }

    public static void sendReq(Activity activity, QMediaMessage msg, QShareCallback callback) {
        int target = msg.target;
        try {
            if (config == null) {
                throw new IllegalStateException("share not initialised");
            }
            // Targets outside 1 to 5 get "sys" from appid and pass; for 1 to 5 an sdk share needs
            // that id, e.g. target 3 without a QQ id fails.
            if (!"sys".equals(msg.wayType) && TextUtils.isEmpty(appid(target))) {
                throw new IllegalArgumentException("no app id for share target " + target);
            }
            // Description, link and each picture url are joined with newlines, empty parts
            // skipped: desc "Hi", no link, one pic "u" gives "Hi\nu".
            StringBuilder text = new StringBuilder();
            QTextObject object = msg.mediaObject;
            append(text, object.desc);
            append(text, object.link);
            for (Pic pic : pics(object)) {
                append(text, pic.url);
            }
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, object.title)
                    .putExtra(Intent.EXTRA_TEXT, text.toString());
            if (!TextUtils.isEmpty(msg.imgUrl)) {
                send.putExtra("icon_url", msg.imgUrl);
            }
            activity.startActivity(Intent.createChooser(send, object.title));
            JSONObject response = new JSONObject();
            response.put("target", target);
            response.put("way", msg.wayType);
            response.put("text", text.toString());
            // Code 0 is sent as soon as the chooser has started; the response echoes target, way
            // and text.
            callback.shareResult(target, 0, response);
        } catch (Exception e) {
            callback.shareError(target, e);
        }
    }

    /** The H5 bridge's share item as JSON: wayType (1 = system), target, title, desc, link, imgUrl. */
    public static void sendReqByBridge(Activity activity, String param, QShareCallback callback) {
        QMediaMessage msg = new QMediaMessage();
        msg.mediaObject = new QTextObject();
        try {
            JSONObject item = new JSONObject(param);
            // Any wayType but 1, a missing one included, becomes "sdk"; a missing target becomes
            // 0.
            msg.wayType = item.optInt("wayType") == 1 ? "sys" : "sdk";
            msg.target = item.optInt("target");
            msg.imgUrl = item.optString("imgUrl", null);
            msg.mediaObject.title = item.optString("title", null);
            msg.mediaObject.desc = item.optString("desc", null);
            msg.mediaObject.link = item.optString("link", null);
        } catch (JSONException e) {
            // Only malformed JSON ends here, reported for target 0 since none was read.
            callback.shareError(0, e);
            return;
        }
        sendReq(activity, msg, callback);
    }

    private static String appid(int target) {
        if (target == 1 || target == 2) {
            return config.wxAppid;
        } else if (target == 3 || target == 4) {
            return config.qqAppid;
        } else if (target == 5) {
            return config.wbAppid;
        }
        return "sys";
    }

    private static List<Pic> pics(QTextObject object) {
        List<Pic> pics = null;
        if (object instanceof QImageObject) {
            pics = ((QImageObject) object).pics;
        } else if (object instanceof QLinkObject) {
            pics = ((QLinkObject) object).pics;
        } else if (object instanceof QTextImageObject) {
            pics = ((QTextImageObject) object).pics;
        }
        // A plain QTextObject or a null list gives an empty list, so the loop in sendReq runs zero
        // times.
        return pics == null ? java.util.Collections.<Pic>emptyList() : pics;
    }

    private static void append(StringBuilder text, String part) {
        if (!TextUtils.isEmpty(part)) {
            // The separator goes only between parts, so the text never starts with a newline.
            text.append(text.length() == 0 ? "" : "\n").append(part);
        }
    }
}
