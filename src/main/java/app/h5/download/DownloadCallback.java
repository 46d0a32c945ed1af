/*
 * Handles the HTTP result of one package download started by DownloadTaskManager.downloadFile. On
 * success it records the elapsed time and checks the file's MD5. If the check passes, it unpacks
 * the zip into the package's save path; if it fails, it deletes the file on a background executor.
 * Whenever a listener is set, each outcome bumps exactly one of the manager's success or failure
 * counters and then calls onFinished, which frees the manager for its next queued task. Only after
 * that does it call onError or onMd5Mismatch, so a retry submitted from those can be queued or
 * started.
 */
package app.h5.download;

import com.norvarel.framework.core.utils.ThreadUtil;
import com.norvarel.framework.http.model.APIStatus;
import com.norvarel.framework.http.model.ProgressUpdateEvent;
import com.norvarel.open.webcache.core.callback.UnpackerFactory;
import com.norvarel.open.webcache.core.callback.PackageUnpacker;

import callback.RequestCallback;
import app.offline.model.OfflinePackage;
import app.offline.track.OfflineTracker;
import util.FileVerifier;

import java.io.File;

class DownloadCallback extends RequestCallback {

    /**
     * Owner whose successCount and failureCount this callback updates.
     */
    final DownloadTaskManager manager;
    final String url;
    final String filePath;
    final OfflinePackage packageBean;
    final long downloadStartTime;
    final File file;
    final String md5;
    /**
     * Handed to UnpackerFactory to choose the unpacker for this zip.
     */
    final int webCacheType;
    final DownloadTaskManager.DownloadListener listener;

    DownloadCallback(DownloadTaskManager manager, String url, String filePath, OfflinePackage packageBean, long downloadStartTime, File file, String md5, int webCacheType, DownloadTaskManager.DownloadListener listener) {
        this.manager = manager;
        this.url = url;
        this.filePath = filePath;
        this.packageBean = packageBean;
        this.downloadStartTime = downloadStartTime;
        this.file = file;
        this.md5 = md5;
        this.webCacheType = webCacheType;
        this.listener = listener;
    }

    @Override
    public void onProgress(ProgressUpdateEvent event) {
        com.norvarel.platform.log.PlatformLog.d(DownloadTaskManager.TAG, "downloadTask: Progress url = " + url + "; progress = " + event.progress);
    }

    @Override
    public void onSuccess(Object response) {
        com.norvarel.platform.log.PlatformLog.d(DownloadTaskManager.TAG, "downloadTask: success url = " + url + " filePath = " + filePath);

        // Download time is measured from when downloadFile built the request, before MD5 checking
        // and unpacking.
        OfflineTracker.getInstance().onDownloadSuccess(packageBean, System.currentTimeMillis() - downloadStartTime);
        try {
            // Only a file whose MD5 matches is unpacked into the package save path, by the
            // unpacker chosen from webCacheType.
            if (FileVerifier.verify(file.getPath(), md5)) {
                PackageUnpacker unpacker = UnpackerFactory.create(webCacheType);
                unpacker.packageBean = packageBean;
                unpacker.unpack(file.getAbsolutePath(), packageBean.getSavePath());
            } else {
                if (file.exists()) {
                    // The file is deleted off the calling thread; a file that no longer exists is
                    // left alone.
                    ThreadUtil.getExecutor().execute(DeleteMd5FailedTask.create(file, packageBean));
                }
                if (listener != null) {
                    // finished first, so that the fallback's resubmit is not dropped as the current task
                    manager.failureCount.getAndIncrement();
                    listener.onFinished();
                    listener.onMd5Mismatch();
                }
                return;
            }
        } catch (Exception e) {
            // An exception from verification or unpacking is counted as a failure and reported
            // through onError after onFinished.
            e.printStackTrace();
            if (listener != null) {
                manager.failureCount.getAndIncrement();
                listener.onFinished();
                listener.onError(e.toString());
            }
            return;
        }
        if (listener != null) {
            // Counted as a success only when verification and unpacking both returned without an
            // exception.
            manager.successCount.getAndIncrement();
            listener.onFinished();
        }
    }

    static void removeMd5FailedZip(File oldFile, OfflinePackage packageBean) {
        // The delete result decides which tracker event is sent, with a reason label that marks an
        // MD5 failure.
        boolean success = oldFile.delete();
        if (success) {
            OfflineTracker.getInstance().onDeleteSuccess(packageBean, "md5校验错误", "zip");
        } else {
            OfflineTracker.getInstance().onDeleteFail(packageBean, "md5校验错误", "zip");
        }
    }

    @Override
    public void onFailed(APIStatus status) {
        com.norvarel.platform.log.PlatformLog.d(DownloadTaskManager.TAG, "downloadTask: failed url = " + url + " filePath = " + filePath);
        if (listener != null) {
            manager.failureCount.getAndIncrement();
            listener.onFinished();
            // A null status falls back to a fixed message.
            listener.onError(status != null ? status.getThrowableMsg() : "下载失败");
        }
    }
}
