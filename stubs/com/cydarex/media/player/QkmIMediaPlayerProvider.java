/*
 * Stand-in for the media player SDK's player provider (not served): it takes the folder of the
 * player's native libraries and accepts it when the folder holds at least one .so file.
 */
package com.cydarex.media.player;

import java.io.File;

public class QkmIMediaPlayerProvider {
    private static final QkmIMediaPlayerProvider INSTANCE = new QkmIMediaPlayerProvider();
    private String libPath;

    public static QkmIMediaPlayerProvider sharedInstance() {
        return INSTANCE;
    }

    public boolean setIJKLibPath(String path) {
        File[] files = new File(path).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().endsWith(".so")) {
                    libPath = path;
                    return true;
                }
            }
        }
        return false;
    }
}
