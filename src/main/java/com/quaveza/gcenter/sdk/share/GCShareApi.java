/*
 * Wraps the QShareApi library for game-centre sharing. init registers the wx, qq and wb app ids
 * read from GCBuildConfigManager, and the three support checks report whether each of those ids is
 * non-empty. doShare checks its arguments, then copies a GCShareObj into a QMediaMessage whose
 * media object is chosen by shareType. It sends the message and passes the library's result or
 * error on to the caller's IShareCallBack. getPics converts GCPic lists, including their nested
 * child pictures, into the library's Pic model for the picture-bearing share types.
 */
package com.quaveza.gcenter.sdk.share;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.norvarel.qu.open.share.QShareApi;
import com.norvarel.qu.open.share.QShareCallback;
import com.norvarel.qu.open.share.ShareAppidConfig;
import com.norvarel.qu.open.share.model.Pic;
import com.norvarel.qu.open.share.model.QImageObject;
import com.norvarel.qu.open.share.model.QLinkObject;
import com.norvarel.qu.open.share.model.QMediaMessage;
import com.norvarel.qu.open.share.model.QTextImageObject;
import com.norvarel.qu.open.share.model.QTextObject;
import com.quaveza.gcenter.sdk.interfaces.IShareCallBack;
import com.quaveza.gcenter.sdk.single.GCBuildConfigManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GCShareApi {
    /**
     * Each id is read fresh from config. TextUtils.isEmpty treats both null and "" as empty, so
     * such an id is left off the builder instead of being registered as an empty string.
     */
    public static void init() {
        ShareAppidConfig.Builder builder = new ShareAppidConfig.Builder();
        String wxAppId = GCBuildConfigManager.getWxShareAppId();
        String qqAppId = GCBuildConfigManager.getQqShareAppId();
        String wbAppId = GCBuildConfigManager.getWeiboShareAppId();
        if (!TextUtils.isEmpty(wxAppId)) {
            builder.wxAppid(wxAppId);
        }
        if (!TextUtils.isEmpty(qqAppId)) {
            builder.qqAppid(qqAppId);
        }
        if (!TextUtils.isEmpty(wbAppId)) {
            builder.wbAppid(wbAppId);
        }
        QShareApi.init(builder.build());
    }

    /**
     * These checks use the same getters and emptiness test as init, so a true result matches an id
     * that init would register, provided the config value has not changed since.
     */
    public static boolean wxShareSupport() {
        String wxId = GCBuildConfigManager.getWxShareAppId();
        if (!TextUtils.isEmpty(wxId)) {
            return true;
        }
        return false;
    }

    public static boolean qqShareSupport() {
        String qqId = GCBuildConfigManager.getQqShareAppId();
        if (!TextUtils.isEmpty(qqId)) {
            return true;
        }
        return false;
    }

    public static boolean wbShareSupport() {
        String wbId = GCBuildConfigManager.getWeiboShareAppId();
        if (!TextUtils.isEmpty(wbId)) {
            return true;
        }
        return false;
    }

    /**
     * Arguments are checked in order, activity first, then shareObj. If both are null, only error
     * code 2 is reported. A null callBack is allowed, and these failures then return silently.
     */
    public static void doShare(Activity activity, GCShareObj shareObj, IShareCallBack callBack) {
        if (activity == null) {
            if (callBack != null) {
                callBack.shareError(2, "上下文context空异常");
            }
            return;
        }
        if (shareObj == null) {
            if (callBack != null) {
                callBack.shareError(1, "分享参数空异常");
            }
            return;
        }

        Log.e("GCenterSdkLog-Share", "share with:" + shareObj.toString());
        QMediaMessage msg = new QMediaMessage();
        // The string "sys" is used when useSysShare is set, otherwise "sdk". iconUrl and target
        // are copied as-is whatever the share type.
        msg.wayType = shareObj.useSysShare ? "sys" : "sdk";
        msg.imgUrl = shareObj.iconUrl;
        msg.target = shareObj.target;
        // Only shareType 0 (image), 2 (link) and 4 (image-text) get their own media objects and
        // pictures. Every other value, including SHARE_TYPE_TEXT 1 and SHARE_TYPE_OTHER 5, falls
        // to the text branch, which carries no pics. For example, new GCShareObj(5) is sent as a
        // QTextObject.
        if (shareObj.shareType == GCShareObj.SHARE_TYPE_IMAGE) {
            QImageObject qImageObject = new QImageObject();
            qImageObject.title = shareObj.title;
            qImageObject.desc = shareObj.desc;
            qImageObject.link = shareObj.link;
            qImageObject.pics = getPics(shareObj.pics);
            msg.mediaObject = qImageObject;
        } else if (shareObj.shareType == GCShareObj.SHARE_TYPE_LINK) {
            QLinkObject qLinkObject = new QLinkObject();
            qLinkObject.title = shareObj.title;
            qLinkObject.desc = shareObj.desc;
            qLinkObject.link = shareObj.link;
            qLinkObject.pics = getPics(shareObj.pics);
            msg.mediaObject = qLinkObject;
        } else if (shareObj.shareType == GCShareObj.SHARE_TYPE_IMAGE_TEXT) {
            QTextImageObject qTextImageObject = new QTextImageObject();
            qTextImageObject.title = shareObj.title;
            qTextImageObject.desc = shareObj.desc;
            qTextImageObject.link = shareObj.link;
            qTextImageObject.pics = getPics(shareObj.pics);
            msg.mediaObject = qTextImageObject;
        } else {
            QTextObject qTextObject = new QTextObject();
            qTextObject.title = shareObj.title;
            qTextObject.desc = shareObj.desc;
            qTextObject.link = shareObj.link;
            msg.mediaObject = qTextObject;
        }

        // The anonymous callback captures activity and callBack, so both are still referenced when
        // the library reports back later.
        QShareApi.sendReq(activity, msg, new QShareCallback() {
            @Override
            public void shareResult(int type, int resultCode, JSONObject response) {
                // The result, including the full response, is shown as a long toast on the sharing
                // activity before it is logged and forwarded.
                Toast.makeText(activity, "ok:type:" + type + "  status:" + resultCode + "  res:" + response.toString(),
                        Toast.LENGTH_LONG).show();
                Log.e("GCenterSdkLog-Share",
                        "shareResult -- ok:type:" + type + "  status:" + resultCode + "  res:" + response.toString());
                if (callBack != null) {
                    // The caller receives the response as its toString text, not as a JSONObject.
                    callBack.shareResult(type, resultCode, response.toString());
                }
            }

            @Override
            public void shareError(int type, Exception exception) {
                Log.e("GCenterSdkLog-Share", "shareResult -- ok:type:" + type + "  res:" + exception.getMessage());
                if (callBack != null) {
                    // Only the exception message is forwarded, and it can be null for exceptions
                    // created without one.
                    callBack.shareError(type, exception.getMessage());
                }
            }
        });
    }

    /**
     * Returns null rather than an empty list when the input is null or empty. Null entries are
     * skipped. For example, [null, p] yields a one-element list, and a list of only nulls yields
     * an empty list.
     */
    private static List<Pic> getPics(ArrayList<GCPic> gcPics) {
        List<Pic> qPics = null;
        if (gcPics != null && gcPics.size() > 0) {
            qPics = new ArrayList<>();

            for (GCPic pic : gcPics) {
                if (pic == null) {
                    continue;
                }
                Pic qPic = new Pic();
                qPic.background = pic.getBackground();
                qPic.type = pic.getType();
                // Packs the QR placement as {x, y, size} in that order, while url carries the QR
                // content, not an image address.
                qPic.pos = new int[] { pic.getQrX(), pic.getQrY(), pic.getQrSize() };
                qPic.url = pic.getQrContent();
                qPic.bitmap = pic.getBitmap();

                // The child list is built only when there is at least one child. Otherwise
                // qPic.image keeps whatever default Pic gives it. Each child position is packed as
                // {x, y, w, h}.
                if (pic.getChildrenPics() != null && pic.getChildrenPics().size() > 0) {
                    qPic.image = new ArrayList<>();
                    for (GCChildPic childPic : pic.getChildrenPics()) {
                        if (childPic == null) {
                            continue;
                        }
                        Pic.PicItem picItem = new Pic.PicItem();
                        picItem.url = childPic.getPicUrl();
                        picItem.pos = new int[] { childPic.getX(), childPic.getY(), childPic.getW(), childPic.getH() };
                        picItem.isCenter = childPic.isCenter();
                        qPic.image.add(picItem);
                    }
                }

                qPics.add(qPic);
            }
        }
        return qPics;
    }
}
