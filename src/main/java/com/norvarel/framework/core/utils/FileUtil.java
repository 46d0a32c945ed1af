/*
 * File helpers built on java.io. unzip streams each zip entry to disk under a destination folder,
 * deleteDir removes a tree depth-first, and readFile joins the lines of a text file. unzip and
 * readFile report failure as false or null instead of throwing; deleteDir returns nothing.
 */
package com.norvarel.framework.core.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtil {

    /**
     * Unpacks the zip into destDir; false on any failure.
     */
    public static boolean unzip(String zipPath, String destDir) {
        File dest = new File(destDir);
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            // One 8 KB buffer is reused for every entry.
            byte[] buffer = new byte[8192];
            while ((entry = zis.getNextEntry()) != null) {
                File out = new File(dest, entry.getName());
                // Canonical paths resolve ".." and symbolic links. Example: an entry "../x" under
                // /data/d becomes /data/x, which fails the check below.
                String destPath = dest.getCanonicalPath();
                String outPath = out.getCanonicalPath();
                // The appended separator stops a sibling such as /data/d2 from matching the prefix
                // /data/d.
                if (!outPath.equals(destPath) && !outPath.startsWith(destPath + File.separator)) {
                    // The IOException is caught below, so unzip returns false. Entries already
                    // written stay on disk.
                    throw new IOException("Zip entry outside destination directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent folders are created here because a zip can list files without separate
                // directory entries.
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    // zis.read returns -1 at the end of the current entry, which ends this loop
                    // before the next getNextEntry call.
                    while ((n = zis.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Deletes the directory's contents, and the directory itself when deleteSelf.
     */
    public static void deleteDir(String path, boolean deleteSelf) {
        File dir = new File(path);
        // listFiles returns null when the path is not a directory or cannot be listed; then only
        // the optional self-delete runs.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    // Subdirectories are always deleted along with their contents, because
                    // File.delete fails on a directory that is not empty.
                    deleteDir(child.getAbsolutePath(), true);
                } else {
                    child.delete();
                }
            }
        }
        if (deleteSelf) {
            dir.delete();
        }
    }

    /**
     * The file's lines joined without line breaks; null when it can't be read.
     */
    public static String readFile(String path) {
        // FileReader decodes the file with the platform's default charset.
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line terminators, so a file holding "a\nb" is read as "ab".
                sb.append(line);
            }
            return sb.toString();
        } catch (IOException e) {
            return null;
        }
    }
}
