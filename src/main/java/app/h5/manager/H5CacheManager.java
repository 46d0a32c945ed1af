/*
 * Singleton that matches locally stored offline modules against a backend list and starts the
 * downloads the backend asks for. checkPackageList fetches the module list, and
 * mergeRemotePackages compares it with storage and builds version references. reportPackageChanges
 * posts those references, and applyPackageActions queues downloads, updates or removals from the
 * reply. The syncing flag lets only one such chain run at a time, and every return path and HTTP
 * error callback of the chain clears it. Until setup or init runs, getInstance returns a
 * DefaultConfigHost fallback instead of the manager.
 */
package app.h5.manager;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.http.okhttp.OkHttpUtils;
import com.norvarel.framework.http.okhttp.callback.StringCallback;
import com.norvarel.platform.log.PlatformLog;

import app.h5.download.CacheStorageProvider;
import app.h5.download.DownloadTaskManager;
import app.offline.model.DeviceReport;
import app.offline.model.ModuleResponse;
import app.offline.model.OfflineModule;
import app.offline.model.OfflinePackage;
import app.offline.model.PackageResponse;
import app.offline.model.VersionRef;
import app.offline.track.OfflineTracker;
import util.CacheSettings;

import okhttp3.Call;
import okhttp3.MediaType;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class H5CacheManager implements H5CacheApi {

    private static final String TAG = "d";

    private static H5CacheManager instance;
    private static volatile boolean mInitialized;

    /**
     * getInstance returns this until setup has run, so it never returns null.
     */
    private static H5CacheApi fallback = new DefaultConfigHost();

    private Context mContext;
    private AppConfig config;

    /**
     * True from the start of checkPackageList until its request chain ends; any call in the
     * meantime returns at once.
     */
    private volatile boolean syncing;

    private H5CacheManager(Context context, AppConfig config) {
        mContext = context;
        this.config = config;
    }

    public static synchronized void setup(Context context, AppConfig config) {
        // Only the first setup takes effect, and later calls with any config are ignored. Storage
        // is initialized before the instance is published and mInitialized is set.
        if (isInitialized()) {
            return;
        }
        CacheStorageProvider.init(context);
        instance = new H5CacheManager(context, config);
        mInitialized = true;
    }

    public static synchronized void init(Context context) {
        // Does nothing when CacheSettings disables the cache, so getInstance keeps returning the
        // fallback.
        if (isInitialized() || !CacheSettings.isEnabled()) {
            return;
        }
        // The skip-check flag comes from the preload setting, and the member id provider reads
        // CacheSettings on each call.
        setup(context, new AppConfig.AppConfigBuilder(context)
                .setDebug(CacheSettings.isDebug())
                .setChannel(CacheSettings.getChannel())
                .setSkipCheck(CacheSettings.isPreloadEnabled())
                .setAppVersionCode(CacheSettings.getAppVersion())
                .setMemberIdProvider(new AppConfig.MemberIdProvider() {
                    @Override
                    public String getMemberId() {
                        return CacheSettings.getMemberId();
                    }
                })
                .build()
        );
    }

    public static H5CacheApi getInstance() {
        if (!isInitialized()) {
            return fallback;
        }
        return instance;
    }

    public static boolean isInitialized() {
        return mInitialized && instance != null;
    }

    @Override
    public AppConfig getConfig() {
        return config;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public void initAndCheck(Context context, String packageName) {
        init(context);
        checkPackageList(packageName);
    }

    @Override
    public void checkPackageList(final String packageName) {
        // No sync starts while one is running or while the download manager is busy.
        if (!isInitialized() || syncing
                || DownloadTaskManager.getInstance().isDownloading()) {
            return;
        }

        syncing = true;

        final OfflineModule target;
        // An empty name means a full pass over every remote module. Otherwise only the stored
        // module found by that name is checked, and an unknown name ends the sync before any
        // request.
        if (TextUtils.isEmpty(packageName)) {
            target = null;
        } else {
            target = CacheStorageProvider.getStorage().findPackage(packageName);
            // judge value by package name before okhttp check
            if (target == null) {
                syncing = false;
                return;
            }
        }

        OkHttpUtils.get()
                .url(config.getOfflineJsonUrl())
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onResponse(Object o, int id) {
                        this.parseResponse((String) o, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        syncing = false;
                        PlatformLog.w(TAG, "check package list md5:" + e.toString());
                    }

                    public void parseResponse(String body, int id) {
                        PlatformLog.log(TAG, "back: " + body);
                        ModuleResponse response = JSONUtils.toObj(body, new TypeToken<ModuleResponse>() {
                        }.getType());
                        mergeRemotePackages(response, target);
                    }
                });

    }


    private void mergeRemotePackages(ModuleResponse response, OfflineModule target) {

        // Without a usable module list, the sync ends and storage is not touched.
        if (response == null || response.getModules() == null) {
            syncing = false;
            return;
        }

        List<VersionRef> refList;
        // Single-module pass for a target that is not a preload module; a preload target takes the
        // full pass.
        if (target != null && !target.isPreload()) {
            for (OfflineModule bean : response.getModules()) {
                if (bean == null || bean.getId() != target.getId()) {
                    continue;
                }
                // Reports only when the remote copy is newer, the target's delay has passed and
                // the remote type is online. Example: local version 3 and remote version 4 send a
                // reference carrying 3. This return skips the storage sync.
                if (target.getVersion() < bean.getVersion()
                        && target.getDelay() < System.currentTimeMillis()
                        && bean.getType().equals("online")) {
                    refList = new ArrayList<>();
                    refList.add(new VersionRef(target.getId(), "" + target.getVersion()));
                    reportPackageChanges(refList);
                    syncing = false;
                    return;
                }
                if (target.getVersion() == bean.getVersion() && !target.getType().equals(bean.getType())) {
                    // same version, type changed on the backend
                    CacheStorageProvider.getStorage().updatePackage(bean);
                }
                syncing = false;
                return;
            }
            // The loop found no matching id, so the target is missing from the backend list and is
            // removed locally.
            CacheStorageProvider.getStorage().removePackage(target);
            // nothing is reported to the backend here, so syncing ends now
            syncing = false;
        } else {
            refList = new ArrayList<>();
            for (OfflineModule bean : response.getModules()) {
                if (bean == null) {
                    continue;
                }
                // Modules for other platform values are skipped, so a stored module with the same
                // key is never marked seen and the sweep below removes it.
                if (bean.getPlatform() != 0 && bean.getPlatform() != 1) {
                    continue;
                }

                String key = bean.getHost() + bean.getPath();
                OfflineModule oldBean = CacheStorageProvider.getStorage().getPackage(key);
                if (oldBean == null) {
                    // A new module is stored with version 0 and marked seen; a preload module of
                    // type online is also reported with version 0.
                    bean.setVersion(0L);
                    bean.setHas(true);
                    if (bean.isPreload() && bean.getType().equals("online")) {
                        refList.add(new VersionRef(bean.getId(), "0"));
                    }
                    CacheStorageProvider.getStorage().putPackage(bean);
                } else {
                    oldBean.setHas(true);
                    if (oldBean.getVersion() == bean.getVersion() && !oldBean.getType().equals(bean.getType())) {
                        // same version, type changed on the backend
                        CacheStorageProvider.getStorage().updatePackage(bean);
                    } else if (bean.isPreload() && !bean.getType().equals("offline")) {
                        // Example: stored version 2, remote version 5 and a delay already past
                        // send a reference carrying 2, provided the remote type is not offline.
                        if (oldBean.getVersion() < bean.getVersion()
                                && oldBean.getDelay() < System.currentTimeMillis()) {
                            refList.add(new VersionRef(bean.getId(), "" + oldBean.getVersion()));
                        }
                    }
                }
            }

            //delete package not return from backend
            Collection<OfflineModule> values = CacheStorageProvider.getStorage().getValues();
            // The sweep changes stored objects in place. Seen modules get has reset to false for
            // the next sync, and unseen ones go to removePackage.
            if (values != null) {
                for (OfflineModule bean : values) {
                    if (bean == null) {
                        continue;
                    }
                    if (bean.isHas()) {
                        bean.setHas(false);
                    } else {
                        CacheStorageProvider.getStorage().removePackage(bean);
                    }
                }
            }

            // Posts the collected references; an empty list just ends the sync.
            reportPackageChanges(refList);
        }

        // Saves the merged state after the full pass and after a target removal, while a report
        // posted just above may still be in flight.
        CacheStorageProvider.getStorage().sync();
    }


    private void reportPackageChanges(List<VersionRef> list) {
        // Nothing to report means no reply will arrive to end the sync, so it ends here.
        if (list == null || list.size() == 0) {
            syncing = false;
            return;
        }

        // The body combines config values with the references and is posted as UTF-8 JSON to the
        // package URL.
        DeviceReport body = new DeviceReport(config, list);
        String refJson = JSONUtils.toJSON(body);

        OkHttpUtils.postString()
                .url(config.getOfflinePackageUrl())
                .content(refJson)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onResponse(Object response, int id) {
                        parseResponse((String) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed post only clears syncing; the references are sent again only on
                        // a later check.
                        syncing = false;
                    }

                    public void parseResponse(String response, int id) {
                        PackageResponse result = JSONUtils.toObj(response, new TypeToken<PackageResponse>() {
                        }.getType());
                        applyPackageActions(result);
                    }
                });

    }

    private void applyPackageActions(PackageResponse result) {
        // A missing or empty action list ends the sync.
        if (result == null || result.getData() == null || result.getData().size() == 0) {
            syncing = false;
            return;
        }

        for (OfflinePackage bean : result.getData()) {
            // A module the backend marks as not hit goes to storage's addTask instead of being
            // acted on.
            if (!bean.isHit()) {
                CacheStorageProvider.getStorage().addTask(bean);
                continue;
            }
            // online and update both queue a download, offline refreshes the stored record, remove
            // deletes it, and any other type is ignored.
            switch (bean.getType()) {
                case "online":
                    DownloadTaskManager.getInstance().submitTask(bean);
                    OfflineTracker.getInstance().onDownloadStart(bean);
                    break;
                case "offline":
                    CacheStorageProvider.getStorage().updatePackage(bean);
                    break;
                case "remove":
                    CacheStorageProvider.getStorage().removePackage(bean);
                    break;
                case "update":
                    DownloadTaskManager.getInstance().submitTask(bean);
                    OfflineTracker.getInstance().onDownloadStart(bean);
                    break;
            }
        }

        syncing = false;
    }


    /**
     * Drops the first character when the path starts with the separator, so only one leading
     * separator is removed; null or empty gives an empty string.
     */
    private static String trimLeadingSeparator(String path, String separator) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        if (path.startsWith(separator)) {
            return path.substring(1);
        }
        return path;
    }

    public static String getCacheRoot(Context context) {
        return context.getFilesDir() + File.separator + "h5_local_cache";
    }

    public static String getCachePath(Context context, String filePath) {
        // Example: filePath /js/app.js becomes the files directory, then h5_local_cache, then
        // js/app.js, joined by the separator; a null filePath gives the root followed by one
        // separator.
        return getCacheRoot(context) + File.separator + trimLeadingSeparator(filePath, File.separator);
    }
}
