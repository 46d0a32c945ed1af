/*
 * CacheStorage that keeps nothing. Every write does nothing, lookups and getValues and getKeys
 * return null, and hasPackage returns false. The callers shown here check those lookups and values
 * for null before use.
 */
package app.h5.download;

import java.util.Collection;
import java.util.Set;

import app.offline.model.OfflineModule;
import app.offline.model.OfflinePackage;

public class EmptyCacheStorage implements CacheStorage {
    @Override
    public void removePackage(OfflineModule bean) {

    }

    @Override
    public void addTask(OfflinePackage bean) {

    }

    @Override
    public void putPackage(OfflineModule bean) {

    }

    @Override
    public void enqueueTask(OfflinePackage bean) {

    }

    @Override
    public void markUpdated(OfflineModule bean) {

    }

    @Override
    public OfflineModule getPackage(String key) {
        return null;
    }

    @Override
    public OfflineModule findPackage(String target) {
        return null;
    }

    @Override
    public boolean hasPackage(String key) {
        return false;
    }

    @Override
    public void updatePackage(OfflineModule bean) {

    }

    @Override
    public Collection<OfflineModule> getValues() {
        return null;
    }

    @Override
    public void sync() {

    }

    @Override
    public Set<String> getKeys() {
        return null;
    }
}
