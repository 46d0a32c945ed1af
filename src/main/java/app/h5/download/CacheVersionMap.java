/*
 * Keeps offline module records in a concurrent map whose key is the host followed by the path, and
 * Gson serializes it under the name versionMap. putPackage creates the map on first use, so until
 * then every reader returns null and every updater does nothing. removePackage and the update
 * methods first pass isValidPackage. They then rebuild the same host-plus-path key and change the
 * stored record in place, not the argument. Returned values and key sets are live views of the
 * map.
 */
package app.h5.download;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import app.offline.model.OfflineModule;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CacheVersionMap {

    /**
     * For example, host a.com with path /app gives the key a.com/app. Null until the first valid
     * putPackage or until Gson fills it.
     */
    @SerializedName(value = "versionMap")
    private ConcurrentHashMap<String, OfflineModule> packageMap;

    /**
     * Returns a collection containing all the values in this map.
     *
     * <p>The collection is _not_ a snapshot, and changes to the map are reflected
     * in the collection, and vice-versa.
     */
    public Collection<OfflineModule> getValues() {
        if (packageMap == null)
            return null;

        return packageMap.values();
    }

    /**
     * get a specific packageBean info
     */
    public OfflineModule getPackage(String key) {
        if (packageMap == null)
            return null;

        // For a missing key, get gives null and instanceof is false, so an absent entry also
        // returns null.
        if (packageMap.get(key) instanceof OfflineModule) {
            return packageMap.get(key);
        }

        return null;
    }

    /**
     * delete a packageBean info from map
     */
    public void removePackage(OfflineModule packageBean) {
        if (!isValidPackage(packageBean)) {
            return;
        }

        final String key = packageBean.getHost() + packageBean.getPath();
        if (packageMap.containsKey(key))
            packageMap.remove(key);
    }

    /**
     * add a packageBean info to map
     */
    public void putPackage(OfflineModule packageBean) {
        // A module with a null or empty host or path is dropped without notice, because it could
        // not be keyed.
        if (packageBean == null ||
                TextUtils.isEmpty(packageBean.getHost()) ||
                TextUtils.isEmpty(packageBean.getPath())) {
            return;
        }

        if (packageMap == null) {
            packageMap = new ConcurrentHashMap<>();
        }

        final String key = packageBean.getHost() + packageBean.getPath();
        packageMap.put(key, packageBean);
    }

    public void updateDownloadTime(OfflineModule packageBean, long time) {
        if (!isValidPackage(packageBean)) {
            return;
        }

        final String key = packageBean.getHost() + packageBean.getPath();
        if (packageMap.containsKey(key)) {
            // Sets the stored record's delay to time and clears its downloaded flag; the
            // argument's own fields are left as they were.
            packageMap.get(key).setDelay(time);
            packageMap.get(key).setDownloaded(false);
        }
    }

    public void updateType(OfflineModule packageBean, String type) {
        if (!isValidPackage(packageBean)) {
            return;
        }

        final String key = packageBean.getHost() + packageBean.getPath();
        if (packageMap.containsKey(key)) {
            packageMap.get(key).setType(type);
        }
    }

    public void markOnline(OfflineModule packageBean) {
        if (!isValidPackage(packageBean)) {
            return;
        }
        final String key = packageBean.getHost() + packageBean.getPath();
        if (packageMap.containsKey(key)) {
            // Only the version is copied from the argument, after the stored record is flagged as
            // downloaded.
            packageMap.get(key).setDownloaded(true);
            packageMap.get(key).setVersion(packageBean.getVersion());
        }
    }

    public Set<String> getKeys() {
        if (packageMap == null) {
            return null;
        }
        return ((AbstractMap<String, OfflineModule>) packageMap).keySet();

    }

    /**
     * False for a null module, an empty host or path, or a map that is null or empty, so callers
     * can index packageMap right after it.
     */
    private boolean isValidPackage(OfflineModule packageBean) {
        if (packageBean == null ||
                TextUtils.isEmpty(packageBean.getHost()) ||
                TextUtils.isEmpty(packageBean.getPath()) ||
                packageMap == null ||
                packageMap.isEmpty()) {
            return false;
        }
        return true;
    }
}
