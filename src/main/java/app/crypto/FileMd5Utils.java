/*
 * Computes MD5 digests of a file or a UTF-8 string and returns them as 32-character lower-case
 * hex, or null on any failure.
 */
package app.crypto;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5 digests as lower-case hex.
 */
public class FileMd5Utils {

    /** The file's MD5, or null when it cannot be read. */
    public static String getFileMd5(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            // read returns -1 at end of stream; the loop feeds only the n bytes actually read into
            // the digest.
            for (int n; (n = in.read(buf)) > 0; ) {
                digest.update(buf, 0, n);
            }
            return toHex(digest.digest());
        } catch (Exception e) {
            return null;
        }
    }

    public static String getMD5Code(String text) {
        try {
            // A null text throws inside the try and gives null, the same as a missing algorithm.
            return toHex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return null;
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff keeps negative bytes two digits, e.g. (byte) -1 becomes 255,
            // written "ff".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
