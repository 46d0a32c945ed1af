package com.norvarel.qu.open.share.model;

/**
 * A text share; the other kinds add pictures.
 */
public class QTextObject {
    public String title;
    public String desc;
    public String link;
}
