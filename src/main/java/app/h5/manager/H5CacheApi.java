/*
 * Entry points to start the cache, check its package list and read its context and config.
 */
package app.h5.manager;

import android.content.Context;

public interface H5CacheApi {

    void initAndCheck(Context context, String packageName);

    void checkPackageList(String packageName);

    Context getContext();

    AppConfig getConfig();
}
