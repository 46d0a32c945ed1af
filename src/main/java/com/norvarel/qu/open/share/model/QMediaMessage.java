package com.norvarel.qu.open.share.model;

/**
 * One share request: the way ("sys" or "sdk"), the icon, the target and what is shared.
 */
public class QMediaMessage {
    public String wayType;
    public String imgUrl;
    public int target;
    public QTextObject mediaObject;
}
