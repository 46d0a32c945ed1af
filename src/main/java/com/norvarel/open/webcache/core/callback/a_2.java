package com.norvarel.open.webcache.core.callback;

/**
 * Picks the unpacker for a downloaded package: 0 unpacks a full zip, 1 merges a patch into the
 * stored zip first.
 */
public class a_2 {

    public static d_2 ef(int type) {
        return new d_2(type == 1);
    }
}
