package app.h5.manager;

import android.content.Context;

public class DefaultConfigHost implements H5CacheApi {
    @Override
    public AppConfig getConfig() {
        return AppConfig.DEFAULT;
    }

    // don't do anything, just override it
    @Override
    public void initAndCheck(Context context, String packageName) {
    }

    // don't do anything, just override it
    @Override
    public void checkPackageList(String packageName) {
    }

    @Override
    public Context getContext() {
        return null;
    }
}
