/*
 * unpack takes the downloaded zip path and a destination folder. For a patch it first builds the
 * merged zip at the package's own zip path. It then wipes the destination and unzips. Each failure
 * path bumps a counter on the package, reports to the tracker and returns early, leaving storage
 * unmarked. packageBean must be set before unpack.
 */
package com.norvarel.open.webcache.core.callback;

import com.norvarel.framework.core.utils.FileUtil;

import app.h5.download.CacheStorageProvider;
import app.offline.model.OfflineModule;
import app.offline.model.OfflinePackage;
import app.offline.track.OfflineTracker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Unpacks a package zip into its module folder, replacing what was there. A patch is a zip of the
 * changed files: its entries, then the stored zip's other entries, make the new version's zip,
 * which is then unpacked. Success marks the module updated and persists the storage.
 */
public class PackageUnpacker {

    /**
     * Must be assigned before unpack, which reads it at once.
     */
    public OfflinePackage packageBean;
    private final boolean patch;

    PackageUnpacker(boolean patch) {
        this.patch = patch;
    }

    public void unpack(String src, String destDir) {
        OfflinePackage pkg = packageBean;
        long start = System.currentTimeMillis();
        String zip = src;
        if (patch) {
            try {
                // The stored module under the same key supplies the previous zip. Any exception
                // here, including a missing entry, is caught below as a patch failure.
                OfflineModule old = CacheStorageProvider.getStorage().getPackage(pkg.getKey());
                File merged = new File(pkg.getZipPath(), pkg.getZipFileName());
                merge(new File(src), new File(old.getZipPath(), old.getZipFileName()), merged);
                zip = merged.getPath();
                OfflineTracker.getInstance().onPatchSuccess(pkg, System.currentTimeMillis() - start);
            } catch (Exception e) {
                pkg.incrementPatchFailCount();
                OfflineTracker.getInstance().onPatchFail(pkg, String.valueOf(e));
                return;
            }
            // Restarted so the unzip time is reported apart from the patch time.
            start = System.currentTimeMillis();
        }
        // Emptied first, so files left out of the new version don't linger.
        FileUtil.deleteDir(destDir, true);
        if (!FileUtil.unzip(zip, destDir)) {
            pkg.incrementUnzipFailCount();
            OfflineTracker.getInstance().onUnzipFail(pkg, "cannot unzip " + zip);
            return;
        }
        // Reached only after a successful unzip. sync then persists the updated mark.
        CacheStorageProvider.getStorage().markUpdated(pkg);
        CacheStorageProvider.getStorage().sync();
        OfflineTracker.getInstance().onUnzipSuccess(pkg, System.currentTimeMillis() - start);
    }

    /**
     * Patch entries go in first, and the name set skips any later entry with the same name, so the
     * patched file wins. For example, patch {a.js} and old {a.js, b.css} give a.js from the patch
     * plus b.css from the old zip.
     */
    private static void merge(File patchZip, File oldZip, File merged) throws IOException {
        Set<String> names = new HashSet<>();
        // Written to a temp file and renamed, so the merged name appears only once the zip is
        // complete.
        File tmp = new File(merged.getPath() + ".tmp");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(tmp))) {
            for (File from : new File[]{patchZip, oldZip}) {
                try (ZipInputStream in = new ZipInputStream(new FileInputStream(from))) {
                    for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                        if (names.add(entry.getName())) {
                            out.putNextEntry(new ZipEntry(entry.getName()));
                            copy(in, out);
                            out.closeEntry();
                        }
                    }
                }
            }
        }
        // renameTo returns false instead of throwing, so this turns it into an IOException that
        // unpack counts as a patch failure.
        if (!tmp.renameTo(merged)) {
            throw new IOException("cannot write " + merged);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        // Copies only the current entry, since ZipInputStream returns -1 at the entry's end and
        // the loop stops there.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
    }
}
