package com.norvarel.qu.open.share.model;

import java.util.List;

/**
 * A link share: text with pictures.
 */
public class QLinkObject extends QTextObject {
    public List<Pic> pics;
}
