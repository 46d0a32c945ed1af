/*
 * Stand-in for MMKV (com.tencent:mmkv): its native library does not load on the JVM. Only the members
 * the app calls: initialize creates the storage folder; no native code is loaded, so there is no log to set.
 */
package com.tencent.mmkv;

import java.io.File;

public class MMKV {

    public interface LibLoader {
        void loadLibrary(String libName);
    }

    public static String initialize(String rootDir, LibLoader loader) {
        new File(rootDir).mkdirs();
        return rootDir;
    }

    public static void setLogLevel(MMKVLogLevel level) {
    }
}
