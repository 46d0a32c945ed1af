/*
 * Stand-in for MMKV (com.tencent:mmkv): its native library does not load on the JVM. Only the members
 * the app calls: initialize picks the storage folder and creates it; no native code is loaded.
 */
package com.tencent.mmkv;

import java.io.File;

public class MMKV {
    private static String rootDir;
    private static MMKVLogLevel logLevel = MMKVLogLevel.LevelInfo;

    public interface LibLoader {
        void loadLibrary(String libName);
    }

    public static String initialize(String rootDir, LibLoader loader) {
        new File(rootDir).mkdirs();
        MMKV.rootDir = rootDir;
        return rootDir;
    }

    public static void setLogLevel(MMKVLogLevel level) {
        logLevel = level;
    }
}
