package util;

import app.crypto.FileMd5Utils;

/**
 * Checks a downloaded file against the MD5 the backend gives for it.
 */
public class FileVerifier {

    /** True when the file's MD5 equals md5 as hex, in either case. */
    public static boolean verify(String path, String md5) {
        String fileMd5 = FileMd5Utils.getFileMd5(path);
        return fileMd5 != null && fileMd5.equalsIgnoreCase(md5);
    }
}
