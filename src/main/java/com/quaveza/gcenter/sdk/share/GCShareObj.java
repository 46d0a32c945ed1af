/*
 * Mutable holder for one share request, read field by field by GCShareApi.doShare. shareType is
 * set by the constructor and picks the media object that is built, while target, iconUrl, title,
 * desc and link are copied into the message unchanged. The type values are not contiguous (0, 1,
 * 2, 4, 5).
 */
package com.quaveza.gcenter.sdk.share;

import java.util.ArrayList;

public class GCShareObj {

    /**
     * 是否使用系统分享
     */
    public boolean useSysShare = false;

    //-------分享类型--开始 type
    /**
     * 分享文本
     */
    public static final int SHARE_TYPE_TEXT = 1;
    /**
     * 分享图片
     */
    public static final int SHARE_TYPE_IMAGE = 0;
    /**
     * 分享链接
     */
    public static final int SHARE_TYPE_LINK = 2;
    /**
     * doShare has no branch for this value, so it is sent the same way as SHARE_TYPE_TEXT, as a
     * text object.
     */
    public static final int SHARE_TYPE_OTHER = 5;
    /**
     * 图文混合分享
     */
    public static final int SHARE_TYPE_IMAGE_TEXT = 4;
    //-------分享类型--结束

    //-------分享目标--开始 target
    /**
     * 分享到微信朋友
     */
    public static final int SHARE_TO_WX = 1;
    /**
     * 分享到微信朋友圈
     */
    public static final int SHARE_TO_PYQ = 2;
    /**
     * 分享到Q好友
     */
    public static final int SHARE_TO_QQ = 3;
    /**
     * 分享到Q空间
     */
    public static final int SHARE_TO_QZ = 4;
    /**
     * 分享到微博
     */
    public static final int SHARE_TO_WB = 5;
    /**
     * 分享到支付宝好友
     */
    public static final int SHARE_TO_ZFB = 6;
    /**
     * These two targets, like every target, are only copied into the message's target field, with
     * no special handling here.
     */
    public static final int SHARE_TO_ZFZ = 7;
    public static final int SHARE_TO_DX = 8;
    /**
     * 分享到系统
     */
    public static final int SHARE_TO_SYS = 9;
    //-------分享目标--结束

    /**
     * 分享类型
     */
    public int shareType;
    /**
     * 分享目标
     */
    public int target = 1;
    /**
     * 分享用的图片地址
     */
    public String iconUrl = "";
    /**
     * 分享 标题
     */
    public String title;
    /**
     * 分享 描述
     */
    public String desc;
    /**
     * 分享链接
     */
    public String link;
    /**
     * 要分享的多张图片 pics，每一个pic，一个配置
     */
    public ArrayList<GCPic> pics;

    /**
     * The value is stored without validation. Any unknown int is accepted and later shared as
     * text.
     */
    public GCShareObj(int shareType) {
        this.shareType = shareType;
    }

    /**
     * pics is left out, so the "share with:" log line in doShare shows no picture settings.
     */
    @Override
    public String toString() {
        return "GCShareObj{" + "useSysShare=" + useSysShare + ", shareType=" + shareType + ", target=" + target
                + ", title='" + title + '\'' + ", desc='" + desc + '\'' + ", iconUrl='" + iconUrl + '\'' + ", link='"
                + link + '\'' + '}';
    }
}
