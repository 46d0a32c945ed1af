/*
 * Gives every caller one shared CacheStorage. Until init runs it is an EmptyCacheStorage; after
 * init it is a MapStorage over a CacheVersionMap loaded from versions.json in the H5 cache root.
 * MapStorage's changes live only in memory, and sync writes the whole map back to that file.
 * removePackage also deletes the module's zip and unpacked directory and reports the outcome to
 * OfflineTracker.
 */
package app.h5.download;

import android.content.Context;

import com.google.gson.Gson;
import com.norvarel.framework.core.utils.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Set;

import app.h5.manager.H5CacheManager;
import app.offline.model.OfflineModule;
import app.offline.model.OfflinePackage;
import app.offline.track.OfflineTracker;

/**
 * Holds the module storage: an EmptyCacheStorage until init, then the CacheVersionMap read from
 * and synced to "versions.json" in the cache root.
 */
public class CacheStorageProvider {

    /** A package the backend did not hand out, or one past its fail limit, waits this long. */
    private static final long RETRY_DELAY = 60 * 60 * 1000L;

    /**
     * Volatile, so a storage swapped in by init is seen by callers on other threads; calls made
     * before init go to the empty storage.
     */
    private static volatile CacheStorage storage = new EmptyCacheStorage();

    /**
     * A missing file means nothing has been stored yet. Any other read error is printed. In both
     * cases, and when Gson yields null for an empty file, the storage starts from an empty map.
     */
    public static synchronized void init(Context context) {
        File file = new File(H5CacheManager.getCacheRoot(context), "versions.json");
        CacheVersionMap map = null;
        try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            map = new Gson().fromJson(in, CacheVersionMap.class);
        } catch (FileNotFoundException e) {
            // nothing stored yet
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The same file is kept so that sync writes back to where the map was read from.
        storage = new MapStorage(map == null ? new CacheVersionMap() : map, file);
    }

    public static CacheStorage getStorage() {
        return storage;
    }

    /**
     * Passes each call to the CacheVersionMap. Only sync touches the disk.
     */
    private static class MapStorage implements CacheStorage {
        private final CacheVersionMap map;
        private final File file;

        MapStorage(CacheVersionMap map, File file) {
            this.map = map;
            this.file = file;
        }

        @Override
        public void removePackage(OfflineModule bean) {
            // The entry is dropped from the map first. The file deletion below does not affect
            // whether it is removed.
            map.removePackage(bean);
            File zip = new File(bean.getZipPath(), bean.getZipFileName());
            FileUtil.deleteDir(bean.getSavePath(), true);
            // Both sides are evaluated with &, so the result is true only when the zip is gone
            // (absent or just deleted) and the save directory no longer exists.
            boolean deleted = (!zip.exists() || zip.delete()) & !new File(bean.getSavePath()).exists();
            if (deleted) {
                OfflineTracker.getInstance().onDeleteSuccess(bean, "remove", "package");
            } else {
                OfflineTracker.getInstance().onDeleteFail(bean, "remove", "package");
            }
        }

        @Override
        public void addTask(OfflinePackage bean) {
            // Puts the package's next download time one RETRY_DELAY (one hour) after now.
            map.updateDownloadTime(bean, System.currentTimeMillis() + RETRY_DELAY);
        }

        @Override
        public void putPackage(OfflineModule bean) {
            map.putPackage(bean);
        }

        @Override
        public void enqueueTask(OfflinePackage bean) {
            map.updateDownloadTime(bean, System.currentTimeMillis() + RETRY_DELAY);
        }

        @Override
        public void markUpdated(OfflineModule bean) {
            map.markOnline(bean);
        }

        @Override
        public OfflineModule getPackage(String key) {
            return map.getPackage(key);
        }

        @Override
        public OfflineModule findPackage(String target) {
            // Matches by key or by the id as text, e.g. a module with id 12 is found by "12" as
            // well as by its host + path key. The first match in iteration order wins.
            Collection<OfflineModule> values = map.getValues();
            if (values != null) {
                for (OfflineModule module : values) {
                    if (module.getKey().equals(target) || String.valueOf(module.getId()).equals(target)) {
                        return module;
                    }
                }
            }
            return null;
        }

        @Override
        public boolean hasPackage(String key) {
            return map.getPackage(key) != null;
        }

        @Override
        public void updatePackage(OfflineModule bean) {
            // Stores the module's current type into its map entry.
            map.updateType(bean, bean.getType());
        }

        @Override
        public Collection<OfflineModule> getValues() {
            return map.getValues();
        }

        @Override
        public synchronized void sync() {
            // Creates the cache root if it is missing, so the FileOutputStream can open the file.
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(new Gson().toJson(map).getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failed write is only printed. The in-memory map stays as it is and a later
                // sync can write it again.
                e.printStackTrace();
            }
        }

        @Override
        public Set<String> getKeys() {
            return map.getKeys();
        }
    }
}
