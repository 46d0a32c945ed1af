/*
 * Stand-in for the media player SDK's player view (not served): QkmSetCache makes the video cache folder
 * it is given; the size in MB needs nothing of it.
 */
package com.cydarex.media.player;

import java.io.File;

public class QkmPlayerView {
    public static void QkmSetCache(String dir, int sizeMb) {
        new File(dir).mkdirs();
    }
}
