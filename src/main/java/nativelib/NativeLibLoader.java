package nativelib;

import android.content.Context;

/**
 * Loads a native library for a library that asks for it by its plain name (e.g. "mmkv").
 */
public class NativeLibLoader {

    public static void loadLibrary(Context context, String libName) {
        System.loadLibrary(libName);
    }
}
