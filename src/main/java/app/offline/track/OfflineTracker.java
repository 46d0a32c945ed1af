/*
 * Turns page-load and offline-package lifecycle callbacks into analytics events. Each callback
 * builds a map whose "channel" names the stage (webview, download, unzip, delete or patch) and
 * whose "status" codes the outcome. onEvent then wraps the map in one fixed DataTracker command
 * event, and dispatch moves the work off the main thread before tracking it at once or sampling
 * it. State is static and shared: the singleton, the LoadTimer that pairs onLoadStart with
 * onLoadEnd by URL, and the sample rate read from H5CacheManager's config.
 */
package app.offline.track;

import android.os.Looper;
import android.text.TextUtils;

import com.norvarel.framework.core.utils.ThreadPool;
import com.norvarel.platform.datatracker.DataTracker;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import app.h5.download.OfflineModuleManager;
import app.h5.manager.H5CacheManager;
import app.h5.manager.OfflineWebInterceptor;
import app.offline.model.OfflineModule;
import app.offline.model.OfflinePackage;

/**
 * 埋点上报
 */
public class OfflineTracker implements OfflineTrackListener {
    /**
     * Handed out by getInstance while H5CacheManager is not initialized, so early events are
     * dropped and the cache manager is not touched.
     */
    private static OfflineTrackListener noopListener = new NoopOfflineTrackListener();
    private static OfflineTrackListener instance;
    private static LoadTimer loadTimer;
    /**
     * Percentage of events kept when sampling is on; the default 100 keeps all, and getInstance
     * overwrites it with the config's getPoolSize value.
     */
    private static int sampleRate = 100;
    private Random random = new Random();
    private static volatile boolean mInitialized = false;

    public static OfflineTrackListener getInstance() {
        if (!H5CacheManager.isInitialized()) {
            return noopListener;
        }

        // The first call after the cache manager is ready builds the tracker and its timer;
        // mInitialized is set last, so isInitialized turns true only after the instance exists.
        if (!isInitialized()) {
            instance = new OfflineTracker();
            loadTimer = new LoadTimer();
            if (H5CacheManager.getInstance().getConfig() != null) {
                // For example, a config returning 30 here means dispatch keeps about 30 of every
                // 100 sampled events.
                sampleRate = H5CacheManager.getInstance().getConfig().getPoolSize();
            }
            mInitialized = true;
        }

        return instance;
    }

    public static boolean isInitialized() {
        return mInitialized && instance != null;
    }


    //********************************* WebView监听 *****************************************//

    /**
     * 开始加载H5
     */
    @Override
    public void onLoadStart(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Only URLs that resolve to a known module are reported; others return before any start
        // time is marked.
        OfflineModule module = OfflineModuleManager.getInstance().findModule(url);
        if (module == null) {
            return;
        }
        boolean offline = OfflineWebInterceptor.hasOfflineFile(H5CacheManager.getInstance().getContext(), url);

        // Creates the timer if it is missing, so the start mark is never skipped.
        if (loadTimer == null) {
            loadTimer = new LoadTimer();
        }
        loadTimer.markStart(url);

        Map<String, Object> data = new HashMap<>();
        data.put("status", 1);
        data.put("url", url);
        data.put("offlineId", module.getId());
        // True only when a local file exists for the URL and the module type is not "offline":
        // type "update" with a cached file reports true, and type "offline" always reports false.
        data.put("offline", offline && !module.isOffline());
        data.put("type", module.getType());
        data.put("version", "" + module.getVersion());
        data.put("isDownloaded", module.isDownloaded() ? 1 : 0);
        data.put("channel", "webview");
        onEvent(data);
    }

    /**
     * H5加载成功
     */
    @Override
    public void onLoadEnd(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        OfflineModule module = OfflineModuleManager.getInstance().findModule(url);
        if (module == null) {
            return;
        }

        boolean offline = OfflineWebInterceptor.hasOfflineFile(H5CacheManager.getInstance().getContext(), url);
        long loadStartTime = loadTimer.getStartTime(url);
        // The duration is now minus the start marked by onLoadStart for the same URL; without a
        // mark the start is 0, so loadTime becomes the raw current epoch milliseconds.
        long loadDuration = System.currentTimeMillis() - loadStartTime;
        // Removing the mark keeps a second end event for the same URL from reusing an old start.
        loadTimer.remove(url);

        Map<String, Object> data = new HashMap<>();
        data.put("status", 2);
        data.put("url", url);
        data.put("offlineId", module.getId());
        data.put("offline", offline && !module.isOffline());
        data.put("type", module.getType());
        data.put("version", "" + module.getVersion());
        data.put("isDownloaded", module.isDownloaded() ? 1 : 0);
        data.put("loadTime", loadDuration);
        data.put("channel", "webview");
        onEvent(data);
    }

    /**
     * H5加载错误
     */
    @Override
    public void onLoadError(String url, String msg) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        OfflineModule module = OfflineModuleManager.getInstance().findModule(url);
        if (module == null) {
            return;
        }

        // No timer entry is removed here; the mark left for this URL is overwritten by its next
        // onLoadStart.
        boolean offline = OfflineWebInterceptor.hasOfflineFile(H5CacheManager.getInstance().getContext(), url);

        Map<String, Object> data = new HashMap<>();
        data.put("status", 3);
        data.put("url", url);
        data.put("offlineId", module.getId());
        data.put("offline", offline && !module.isOffline());
        data.put("type", module.getType());
        data.put("version", "" + module.getVersion());
        data.put("isDownloaded", module.isDownloaded() ? 1 : 0);
        data.put("msg", msg);
        data.put("channel", "webview");
        onEvent(data);
    }

    //********************************* 离线包下载监听 *****************************************//

    @Override
    public void onDownloadStart(OfflinePackage pkg) {
        if (pkg == null) {
            return;
        }

        Map<String, Object> data = new HashMap<>();
        // Download uses status 0 for start, 1 for success and 2 for failure; the other channels
        // use only 1 and 2.
        data.put("status", 0);
        data.put("type", pkg.getType());
        data.put("offlineId", pkg.getId());
        data.put("version", "" + pkg.getVersion());
        // bagUrl is the patch URL for updates and the full package URL otherwise.
        data.put("bagUrl", pkg.getDownloadUrl());
        data.put("channel", "download");
        onEvent(data);
    }

    /**
     * 下载成功回调
     */
    @Override
    public void onDownloadSuccess(OfflinePackage pkg, long time) {
        if (pkg == null) {
            return;
        }

        Map<String, Object> data = new HashMap<>();
        data.put("status", 1);
        data.put("type", pkg.getType());
        data.put("offlineId", pkg.getId());
        data.put("version", "" + pkg.getVersion());
        data.put("bagUrl", pkg.getDownloadUrl());
        data.put("downloadTime", time);
        data.put("channel", "download");
        onEvent(data);
    }

    @Override
    public void onDownloadFail(OfflinePackage pkg, String msg) {
        if (pkg == null) {
            return;
        }
        Map<String, Object> data = new HashMap<>();
        data.put("status", 2);
        // Reports the counter as it stands now, so the number depends on whether the caller
        // incremented it before or after calling this.
        data.put("failCount", pkg.getDownloadFailCount());
        data.put("type", pkg.getType());
        data.put("offlineId", pkg.getId());
        data.put("version", "" + pkg.getVersion());
        data.put("bagUrl", pkg.getDownloadUrl());
        data.put("msg", msg);
        data.put("channel", "download");
        onEvent(data);
    }


    //********************************* 解压缩监听 *****************************************//

    @Override
    public void onUnzipSuccess(OfflinePackage pkg, long time) {
        if (pkg == null) {
            return;
        }

        Map<String, Object> data = new HashMap<>();
        data.put("status", 1);
        data.put("offlineId", pkg.getId());
        data.put("version", "" + pkg.getVersion());
        data.put("unzipTime", time);
        data.put("channel", "unzip");
        onEvent(data);
    }

    @Override
    public void onUnzipFail(OfflinePackage pkg, String msg) {
        if (pkg == null) {
            return;
        }

        Map<String, Object> data = new HashMap<>();
        data.put("status", 2);
        data.put("failCount", pkg.getUnzipFailCount());
        data.put("offlineId", pkg.getId());
        data.put("version", "" + pkg.getVersion());
        data.put("msg", msg);
        data.put("channel", "unzip");
        onEvent(data);
    }


    //********************************* 离线包删除监听 *****************************************//
    @Override
    public void onDeleteSuccess(OfflineModule module, String msg, String reason) {
        if (module == null) {
            return;
        }

        Map<String, Object> data = new HashMap<>();
        data.put("status", 1);
        // For deletions the type field carries the caller's reason, not the module type.
        data.put("type", reason);
        data.put("offlineId", module.getId());
        data.put("version", "" + module.getVersion());
        data.put("msg", msg);
        data.put("channel", "delete");
        onEvent(data);
    }

    @Override
    public void onDeleteFail(OfflineModule module, String msg, String reason) {
        if (module == null) {
            return;
        }

        Map<String, Object> data = new HashMap<>();
        data.put("status", 2);
        data.put("type", reason);
        data.put("offlineId", module.getId());
        data.put("version", "" + module.getVersion());
        data.put("msg", msg);
        data.put("channel", "delete");
        onEvent(data);
    }


    //********************************* 合并包监听 *****************************************//

    @Override
    public void onPatchSuccess(OfflinePackage pkg, long time) {
        if (pkg == null) {
            return;
        }

        Map<String, Object> data = new HashMap<>();
        data.put("status", 1);
        data.put("offlineId", pkg.getId());
        data.put("version", "" + pkg.getVersion());
        data.put("mergeTime", time);
        data.put("channel", "patch");
        onEvent(data);
    }

    @Override
    public void onPatchFail(OfflinePackage pkg, String msg) {
        if (pkg == null) {
            return;
        }

        Map<String, Object> data = new HashMap<>();
        data.put("status", 2);
        data.put("failCount", pkg.getPatchFailCount());
        data.put("offlineId", pkg.getId());
        data.put("version", "" + pkg.getVersion());
        data.put("msg", msg);
        data.put("channel", "patch");
        onEvent(data);
    }


    private void onEvent(Map<String, Object> data) {
        // Every event shares the same topic, cmd, action and metric; only the map varies.
        dispatch(DataTracker.newCmdEvent()
                .topic("cydarex_client_collect_v2")
                .cmd(5998)
                .action("4")
                .metric("1100")
                .map(data));
    }

    private void dispatch(DataTracker.CmdDataTrackerRequest request) {
        if (request == null) {
            return;
        }

        // never report from the main thread; hand the request to a worker thread
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // The pool thread re-enters dispatch through dispatchOnWorker; because it is not the
            // main looper, it passes this check and reaches the tracking branch.
            ThreadPool.getInstance().getExecutor().execute(() -> dispatchOnWorker(request));
            return;
        }

        // With no config, or with isSkipCheck false, every event is tracked immediately; sampling
        // applies only when isSkipCheck is true.
        if (H5CacheManager.getInstance().getConfig() == null
                || !H5CacheManager.getInstance().getConfig().isSkipCheck()) {
            request.trackImmediate();
        } else {
            // nextInt(100) is 0 to 99, so sampleRate 100 keeps all events, 0 keeps none and 30
            // keeps roughly 30 percent; kept events go through track, not trackImmediate.
            if (random.nextInt(100) < sampleRate) {
                request.track();
            }
        }
    }

    /**
     * Called by the pool lambda to run dispatch again on the worker thread.
     */
    final void dispatchOnWorker(DataTracker.CmdDataTrackerRequest request) {
        dispatch(request);
    }
}
