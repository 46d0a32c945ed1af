package app.h5.manager;

import android.content.Context;

public class DefaultConfigHost implements H5CacheApi {
    @Override
    public AppConfig getConfig() {
        return AppConfig.DEFAULT;
    }

    // don't do anything, just override it
    @Override
    public void initAndCheck(Context context, String channel) {
    }

    // don't do anything, just override it
    @Override
    public void checkPackageList(String memberId) {
    }

    @Override
    public Context getContext() {
        return null;
    }
}
