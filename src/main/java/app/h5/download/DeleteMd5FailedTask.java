/*
 * Runnable that deletes a zip whose MD5 check failed, through DownloadCallback.removeMd5FailedZip,
 * which reports the delete result to the tracker for that package.
 */
package app.h5.download;

import app.offline.model.OfflinePackage;

import java.io.File;

final class DeleteMd5FailedTask implements Runnable {
    private final File file;
    private final OfflinePackage packageBean;

    private DeleteMd5FailedTask(File file, OfflinePackage packageBean) {
        this.file = file;
        this.packageBean = packageBean;
    }

    public static Runnable create(File file, OfflinePackage packageBean) {
        return new DeleteMd5FailedTask(file, packageBean);
    }

    @Override
    public void run() {
        DownloadCallback.removeMd5FailedZip(file, packageBean);
    }
}
