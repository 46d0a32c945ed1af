package app.h5.download;

import java.util.Collection;
import java.util.Set;

import app.offline.model.OfflineModule;
import app.offline.model.OfflinePackage;

/**
 * The stored offline modules, keyed by host + path. removePackage also deletes a module's files.
 */
public interface CacheStorage {

    void removePackage(OfflineModule bean);

    void addTask(OfflinePackage bean);

    void putPackage(OfflineModule bean);

    void enqueueTask(OfflinePackage bean);

    void markUpdated(OfflineModule bean);

    OfflineModule getPackage(String key);

    OfflineModule findPackage(String target);

    boolean hasPackage(String key);

    void updatePackage(OfflineModule bean);

    Collection<OfflineModule> getValues();

    void sync();

    Set<String> getKeys();
}
