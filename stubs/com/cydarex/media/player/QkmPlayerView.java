/*
 * Stand-in for the media player SDK's player view (not served): keeps the video cache folder and its
 * size in MB, making the folder.
 */
package com.cydarex.media.player;

import java.io.File;

public class QkmPlayerView {
    private static String cacheDir;
    private static int cacheSizeMb;

    public static void QkmSetCache(String dir, int sizeMb) {
        new File(dir).mkdirs();
        cacheDir = dir;
        cacheSizeMb = sizeMb;
    }
}
