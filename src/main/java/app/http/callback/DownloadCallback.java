/*
 * Download callback that maps per-response byte counts onto a shared DownloadInfo, saves it when
 * info.breakPoint is set, and rewrites the event with cumulative totals and a percentage.
 */
package app.http.callback;

import app.log.Logger;

import com.norvarel.framework.http.basic.DownloadInfoStore;
import com.norvarel.framework.http.model.DownloadInfo;
import com.norvarel.framework.http.model.ProgressUpdateEvent;

public class DownloadCallback extends ResultCallback {
    private DownloadInfo info;

    /**
     * Must be called before onDownload runs, since that method dereferences info.
     */
    public void setDownloadInfo(DownloadInfo info) {
        this.info = info;
    }

    public DownloadInfo getDownInfo() {
        return info;
    }

    @Override
    public void onDownload(ProgressUpdateEvent progress) {
        Logger.d("read = "+progress.bytes+"contentLength = "+progress.total);
        long read = progress.bytes;
        long total = progress.total;
        long offset = 0;
        // A stored length larger than this response's total counts the difference as already read:
        // with 1000 stored, 600 total and 100 read, offset is 400 and read becomes 500.
        if (info.contentLength > total) {
            offset = info.contentLength - total;
            read += offset;
        } else {
            info.contentLength = total;
        }
        info.readLength = read;
        if (info.breakPoint) {
            DownloadInfoStore.save(info);
        }
        progress.setBytes(info.readLength);
        progress.setTotal(info.contentLength);
        // Skips the percentage when the length is zero, avoiding division by zero.
        if (info.contentLength > 0)
            progress.setProgress((int) ((info.readLength * 100) / info.contentLength));
    }
}
