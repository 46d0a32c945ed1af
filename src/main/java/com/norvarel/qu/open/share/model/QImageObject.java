package com.norvarel.qu.open.share.model;

import java.util.List;

/**
 * An image share: text with pictures.
 */
public class QImageObject extends QTextObject {
    public List<Pic> pics;
}
