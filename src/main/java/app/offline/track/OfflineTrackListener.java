/*
 * Callback contract for page loading and for each stage of an offline package: download, unzip,
 * patch merge and deletion. Success callbacks for download, unzip and patch carry an elapsed time,
 * and failure callbacks carry a message. Deletion callbacks take the broader OfflineModule plus a
 * reason string.
 */
package app.offline.track;

import app.offline.model.OfflineModule;
import app.offline.model.OfflinePackage;

public interface OfflineTrackListener {
    //页面加载回调
    void onLoadStart(String url);       //开始加载
    void onLoadEnd(String url);         //结束加载
    void onLoadError(String url, String msg);       

    //下载回调
    void onDownloadStart(OfflinePackage pkg);
    void onDownloadSuccess(OfflinePackage pkg, long time);
    void onDownloadFail(OfflinePackage pkg, String msg);

    //解压回调
    public void onUnzipSuccess(OfflinePackage pkg, long time);
    public void onUnzipFail(OfflinePackage pkg, String msg);

    //删除回调
    public void onDeleteSuccess(OfflineModule module, String msg, String reason);
    public void onDeleteFail(OfflineModule module, String msg, String reason);

    //合并回调
    public void onPatchSuccess(OfflinePackage pkg, long time);
    public void onPatchFail(OfflinePackage pkg, String msg);
}
