/*
 * Runnable that deletes a superseded zip through DownloadTaskManager.removeOldZip, which records
 * delete success or failure with the tracker for that package.
 */
package app.h5.download;

import app.offline.model.OfflinePackage;

import java.io.File;

final class DeleteOldZipTask implements Runnable {
    private final File file;
    private final OfflinePackage packageBean;

    private DeleteOldZipTask(File file, OfflinePackage packageBean) {
        this.file = file;
        this.packageBean = packageBean;
    }

    public static Runnable create(File file, OfflinePackage packageBean) {
        return new DeleteOldZipTask(file, packageBean);
    }

    @Override
    public void run() {
        DownloadTaskManager.removeOldZip(file, packageBean);
    }
}
