package app.h5.download;

import app.h5.manager.AppConfig;
import app.h5.manager.H5CacheManager;

/**
 * The cache's state as the request interceptor reads it: set up once H5CacheManager is.
 */
public class H5DownloadManager {

    public static boolean isInitialized() {
        return H5CacheManager.isInitialized();
    }

    public static AppConfig getConfig() {
        return H5CacheManager.getInstance().getConfig();
    }
}
