package util;

import app.h5.manager.CacheConfig;

/**
 * Static holder of the app's CacheConfig, read when H5CacheManager.init sets the cache up itself.
 * Without a config the cache counts as disabled.
 */
public class CacheSettings {

    private static volatile CacheConfig config;

    public static void setConfig(CacheConfig cacheConfig) {
        config = cacheConfig;
    }

    public static boolean isEnabled() {
        return config != null && config.isEnabled();
    }

    public static boolean isDebug() {
        return config != null && config.isDebug();
    }

    public static String getChannel() {
        return config == null ? "" : config.getChannel();
    }

    public static boolean isPreloadEnabled() {
        return config != null && config.isPreloadEnabled();
    }

    public static int getAppVersion() {
        return config == null ? 0 : config.getAppVersion();
    }

    public static String getMemberId() {
        return config == null ? "" : config.getMemberId();
    }
}
