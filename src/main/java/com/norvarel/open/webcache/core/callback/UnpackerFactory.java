package com.norvarel.open.webcache.core.callback;

/**
 * Picks the unpacker for a downloaded package: 0 unpacks a full zip, 1 merges a patch into the
 * stored zip first.
 */
public class UnpackerFactory {

    public static PackageUnpacker create(int type) {
        return new PackageUnpacker(type == 1);
    }
}
