/*
 * Listener whose every callback does nothing. OfflineTracker.getInstance returns it while
 * H5CacheManager is not initialized, so callers can report load, download, unzip, patch and delete
 * events without checks and they are simply dropped. Its methods mirror OfflineTrackListener one
 * for one.
 */
package app.offline.track;

import app.offline.model.OfflineModule;
import app.offline.model.OfflinePackage;

public class NoopOfflineTrackListener implements OfflineTrackListener {
    @Override
    public void onLoadStart(String url) {

    }

    @Override
    public void onLoadEnd(String url) {

    }

    @Override
    public void onLoadError(String url, String msg) {

    }

    @Override
    public void onDownloadStart(OfflinePackage pkg) {

    }

    @Override
    public void onDownloadSuccess(OfflinePackage pkg, long time) {

    }

    @Override
    public void onDownloadFail(OfflinePackage pkg, String msg) {

    }

    @Override
    public void onUnzipSuccess(OfflinePackage pkg, long time) {

    }

    @Override
    public void onUnzipFail(OfflinePackage pkg, String msg) {

    }

    @Override
    public void onDeleteSuccess(OfflineModule module, String msg, String reason) {

    }

    @Override
    public void onDeleteFail(OfflineModule module, String msg, String reason) {

    }

    @Override
    public void onPatchSuccess(OfflinePackage pkg, long time) {

    }

    @Override
    public void onPatchFail(OfflinePackage pkg, String msg) {

    }
}
