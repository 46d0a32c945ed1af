package com.norvarel.qu.open.share.model;

import java.util.List;

/**
 * A text-and-image share: text with pictures.
 */
public class QTextImageObject extends QTextObject {
    public List<Pic> pics;
}
