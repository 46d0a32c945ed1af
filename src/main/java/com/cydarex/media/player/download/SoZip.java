package com.cydarex.media.player.download;

/**
 * The player's .so zip from the AB config: where it is, its md5, and whether it is on.
 */
class SoZip {
    String url;
    String md5;
    int enable;
}
