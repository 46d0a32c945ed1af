/*
 * Decrypts a Base64 string with AES in ECB mode and PKCS5 padding, using the raw bytes of the
 * given key string as the key.
 */
package app.crypto;

import android.util.Base64;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {

    public static String decryptAes(String veryKey, String encryptAesContent) {
        byte[] result = null;
        try {
            Key key = createKey(veryKey);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);

            // Base64 decoding happens inside the try, so malformed input is caught the same way as
            // a bad key or bad padding.
            result = cipher.doFinal(Base64.decode(encryptAesContent, Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On any failure the result is an empty byte array, so the method returns an empty string
        // rather than null.
        if (result == null) {
            result = new byte[0];
        }
        // Decodes with the platform default charset and trims surrounding whitespace.
        return new String(result).trim();
    }

    private static Key createKey(String veryKey) throws Exception {
        try {
            // SecretKeySpec accepts any non-empty length, but Cipher.init then rejects keys that
            // are not 16, 24 or 32 bytes.
            return new SecretKeySpec(veryKey.getBytes(), "AES");
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }
}
