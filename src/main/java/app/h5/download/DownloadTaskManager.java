/*
 * Runs package downloads one at a time. submitTask starts a package at once when idle; otherwise
 * it queues the package unless it equals a queued package or the current one. The downloading flag
 * and currentTask describe the single active download. They are changed under the instance lock
 * and cleared by the listener's onFinished, which then pulls the next queued package. A failed
 * download is resubmitted until the package reaches its fail limit, then goes to handleFailedTask.
 * The success and failure counters and startTime cover one batch and are zeroed once the queue
 * runs dry.
 */
package app.h5.download;

import android.text.TextUtils;

import com.norvarel.framework.core.utils.ThreadUtil;
import com.norvarel.framework.http.RequestUtils;
import com.norvarel.platform.log.PlatformLog;

import app.offline.model.OfflineModule;
import app.offline.model.OfflinePackage;
import app.offline.track.OfflineTracker;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 下载多个url
 * 加入队列后按照先后顺序下载
 */
public class DownloadTaskManager {

    static final String TAG = "b";

    /**
     * FIFO of packages waiting behind currentTask; submitTask keeps equal packages out.
     */
    private Queue<OfflinePackage> pendingQueue;
    private volatile OfflinePackage currentTask;

    /**
     * Set when a package arrives while nothing runs or waits; zero means no batch is in progress.
     */
    private long startTime;

    private volatile boolean downloading;

    /**
     * Batch counters, bumped by DownloadCallback and downloadFile and reset in startNextTask.
     */
    AtomicInteger successCount = new AtomicInteger();

    AtomicInteger failureCount = new AtomicInteger();

    private DownloadTaskManager() {
        pendingQueue = new ConcurrentLinkedQueue<>();
    }

    private static class InstanceHolder {
        private static DownloadTaskManager INSTANCE = new DownloadTaskManager();
    }

    public static DownloadTaskManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public synchronized void submitTask(OfflinePackage packageBean) {
        if (packageBean == null) {
            return;
        }

        if (pendingQueue.isEmpty() && !downloading) {
            startTime = System.currentTimeMillis();
        }

        if (!downloading) {
            startDownload(packageBean);
        } else {
            // contains and equals both use OfflinePackage.equals, so an equal but distinct object
            // also counts as already listed.
            if (!pendingQueue.contains(packageBean) && !packageBean.equals(currentTask)) {
                pendingQueue.add(packageBean);
                PlatformLog.d(TAG, "downloadTask: add to task, size = " + pendingQueue.size());
            } else {
                String url = packageBean.getDownloadUrl();
                PlatformLog.d(TAG, "downloadTask already in list, url = " + url);
            }
        }
    }

    private void startDownload(final OfflinePackage packageBean) {
        downloading = true;
        currentTask = packageBean;
        // A package without a URL is skipped and the queue moves on; the instance lock is already
        // held here, and Java lets the same thread re-enter it.
        if (TextUtils.isEmpty(packageBean.getDownloadUrl())) {
            currentTask = null;
            downloading = false;
            startNextTask();
        } else {
            downloadFile(packageBean, new DownloadListener() {

                @Override
                public void onFinished() {
                    // Clears the active slot under the lock, so a concurrent submitTask never sees
                    // a half-updated state before the next package starts.
                    synchronized (DownloadTaskManager.this) {
                        currentTask = null;
                        downloading = false;
                        startNextTask();
                    }
                }

                @Override
                public void onError(String msg) {
                    OfflineTracker.getInstance().onDownloadFail(packageBean, msg);
                    // By the time this runs, onFinished has already cleared currentTask.
                    // submitTask therefore either starts the package again or queues it behind the
                    // package onFinished just started.
                    if (!packageBean.hasReachedFailLimit()) {
                        packageBean.incrementDownloadFailCount();
                        DownloadTaskManager.getInstance().submitTask(packageBean);
                        OfflineTracker.getInstance().onDownloadStart(packageBean);
                    } else {
                        handleFailedTask(packageBean);
                    }
                }

                @Override
                public void onMd5Mismatch() {
                    OfflineTracker.getInstance().onDownloadFail(packageBean, "md5校验错误");
                    handleFailedTask(packageBean);
                }
            });
        }
    }

    private void handleFailedTask(OfflinePackage packageBean) {
        // An update that keeps failing is retried as a full download with type online and reset
        // fail counts; any other package goes to storage's enqueueTask.
        if (packageBean.isUpdate()) {
            packageBean.setType("online");
            packageBean.resetFailCounts();
            DownloadTaskManager.getInstance().submitTask(packageBean);
            OfflineTracker.getInstance().onDownloadStart(packageBean);
        } else {
            CacheStorageProvider.getStorage().enqueueTask(packageBean);
        }
    }


    public interface DownloadListener {

        void onFinished();

        void onError(String errorMessage);

        void onMd5Mismatch();

    }


    private void downloadFile(OfflinePackage packageBean, DownloadListener listener) {

        String key = packageBean.getHost() + packageBean.getPath();

        // For an update, the type is switched to online when storage has no module under this key
        // or that module's zip file no longer exists.
        if (packageBean.isUpdate()) {
            OfflineModule bean = CacheStorageProvider.getStorage().getPackage(key);
            if (bean != null) {
                File oldFile = new File(bean.getZipPath(), bean.getZipFileName());
                if (!oldFile.exists()) {
                    packageBean.setType("online");
                }
            } else {
                packageBean.setType("online");
            }
        }

        // Passed to the callback, where it selects the unpacker for the zip.
        int webCacheType = packageBean.getUpdateFlag();
        String url = packageBean.getDownloadUrl();
        String fileName = packageBean.getFileName();
        String md5 = packageBean.getMd5();

        String filePath = packageBean.getZipPath();
        final long downloadStartTime = System.currentTimeMillis();
        final File file = new File(filePath, fileName);
        // A fresh download replaces any stored zip for the same key. The old zip is deleted on the
        // executor while the new request runs.
        if (!packageBean.isUpdate()) {
            OfflineModule bean = CacheStorageProvider.getStorage().getPackage(key);
            if (bean != null) {
                // delete old zip file
                File oldFile = new File(bean.getZipPath(), bean.getZipFileName());
                if (oldFile.exists()) {
                    ThreadUtil.getExecutor().execute(DeleteOldZipTask.create(oldFile, packageBean));
                }
            }
        }

        RequestUtils.Builder builder = new RequestUtils.Builder(url)
                .breakPoint(true)
                .callback(new DownloadCallback(this, url, filePath, packageBean, downloadStartTime, file, md5, webCacheType, listener));

        try {
            builder.download(file);
        } catch (Exception e) {
            // A synchronous failure counts as a failure and finishes, so that the queue keeps moving and
            // the error's retry is not dropped as the current task.
            if (listener != null) {
                failureCount.getAndIncrement();
                listener.onFinished();
                listener.onError("下载失败2");
            }
        }
    }

    /**
     * The oldZip reason label sets these deletions apart from MD5-failure deletions.
     */
    static void removeOldZip(File oldFile, OfflinePackage packageBean) {
        boolean success = oldFile.delete();
        if (success) {
            OfflineTracker.getInstance().onDeleteSuccess(packageBean, "oldZip", "zip");
        } else {
            OfflineTracker.getInstance().onDeleteFail(packageBean, "oldZip", "zip");
        }
    }


    private synchronized void startNextTask() {
        // The next package starts only when the queue is non-empty and nothing runs; otherwise the
        // batch is over.
        if (!pendingQueue.isEmpty() && !downloading) {
            OfflinePackage nextTask = pendingQueue.poll();
            startDownload(nextTask);
        } else {
            //reset everything if download is done
            if (0 != startTime) {
                startTime = 0;
                successCount.set(0);
                failureCount.set(0);
            }
        }
    }

}
