package app.h5.download;

import android.net.Uri;

import java.util.Collection;
import java.util.Set;

import app.offline.model.OfflineModule;

/**
 * Looks up stored modules for page URLs: a URL belongs to the module whose host + path its own
 * host + path starts with.
 */
public class OfflineModuleManager {

    private static final OfflineModuleManager INSTANCE = new OfflineModuleManager();

    public static OfflineModuleManager getInstance() {
        return INSTANCE;
    }

    public OfflineModule findModule(String url) {
        Uri uri = Uri.parse(url);
        String key = uri.getHost() + uri.getPath();
        Collection<OfflineModule> values = CacheStorageProvider.getStorage().getValues();
        if (values != null) {
            for (OfflineModule module : values) {
                if (key.equals(module.getKey()) || key.startsWith(module.getKey() + "/")) {
                    return module;
                }
            }
        }
        return null;
    }

    /** The keys (host + path) of the stored modules, or null before any is stored. */
    public Set<String> getOfflineUrls() {
        return CacheStorageProvider.getStorage().getKeys();
    }
}
