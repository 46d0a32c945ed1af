/*
 * AES-CBC helpers with PKCS5 padding. randomKey makes a 16-character key, encrypt turns UTF-8 text
 * into space-grouped Base64, and decrypt turns hex ciphertext back into text. Keys are used as
 * their raw string bytes, so a 16-character ASCII key gives AES-128. Each direction uses a fixed
 * IV, and both return null on any failure instead of throwing.
 */
package app.crypto2;

import android.text.TextUtils;

import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Aes 对称加密工具类
 */
public final class AesUtil {
    // 算法参数
    private static final String ALGORITHM_MODE = "AES/CBC/PKCS5Padding";
    private static final String KEY_ALGORITHM = "AES";
    private static final String CHAR_ENCODING = "UTF-8";
    // 查询表
    private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
    private static final char[] HEX_ALPHABET = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
    private static byte[] IV = "0000000000000000".getBytes();

    /**
     * 获取随机对称加密秘钥
     *
     * @return 随机秘钥，最长16位
     */
    public static String randomKey() {
        String key = "";
        try {
            String uuid = UUID.randomUUID().toString();
            if (TextUtils.isEmpty(uuid)) {
                return key;
            }
            // A random UUID string is 36 characters; removing its four hyphens leaves 32 hex
            // digits, which are then cut to the first 16.
            key = uuid.replace("-", "");
        } catch (Exception e) {
            return key;
        }
        try {
            if (key.length() >= 16) {
                key = key.substring(0, 16);
            }
        } catch (Exception e) {
        }
        return key;
    }


    /**
     * 加密
     *
     * @param value 明文
     * @param key   密码
     * @return 返回Base64转码后的加密数据
     */
    public static String encrypt(String value, String key) {
        try {
            //根据秘钥获取密钥规范
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), KEY_ALGORITHM);
            //返回实现指定转换的 Cipher 对象。
            Cipher cipher = Cipher.getInstance(ALGORITHM_MODE);
            //用密钥和一组算法参数初始化此 Cipher 对象。
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(new byte[cipher.getBlockSize()]));
            //按单部分操作加密或解密数据，或者结束一个多部分操作。
            byte[] newValues = cipher.doFinal(value.getBytes(CHAR_ENCODING));
            return base64Encode(newValues);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Base64转码，每15组字符后插入一个空格
     */
    private static String base64Encode(byte[] input) {
        int inputLen = input.length;
        StringBuffer ret = new StringBuffer(input.length * 3 / 2);
        // Full 3-byte groups are encoded while at least three bytes remain; i stops at the first
        // leftover byte, if any.
        int end = inputLen - 3;
        int i = 0;
        int n = 0;
        while (i <= end) {
            // Packs three bytes into a 24-bit value that is split into four 6-bit alphabet
            // indexes; the 0x0ff masks stop negative bytes from sign-extending.
            int d = (((input[i] & 0x0ff) << 16) | ((input[i + 1] & 0x0ff) << 8) | (input[i + 2] & 0x0ff));
            ret.append(ALPHABET[(d >> 18) & 0x3f]);
            ret.append(ALPHABET[(d >> 12) & 0x3f]);
            ret.append(ALPHABET[(d >> 6) & 0x3f]);
            ret.append(ALPHABET[d & 0x3f]);
            i += 3;
            // n counts groups since the last space, so a space follows every 15th group (60
            // characters). For 46 input bytes the output is 15 groups, a space, then the last byte
            // as two characters plus "=="; for exactly 45 bytes it ends with a space.
            if (n++ >= 14) {
                n = 0;
                ret.append(" ");
            }
        }
        // Two leftover bytes give three characters and one "=", and one leftover byte gives two
        // characters and "==".
        if (i == inputLen - 2) {
            int d = ((input[i] & 0x0ff) << 16) | ((input[i + 1] & 255) << 8);
            ret.append(ALPHABET[(d >> 18) & 0x3f]);
            ret.append(ALPHABET[(d >> 12) & 0x3f]);
            ret.append(ALPHABET[(d >> 6) & 0x3f]);
            ret.append("=");
        } else if (i == inputLen - 1) {
            int d = (input[i] & 0x0ff) << 16;
            ret.append(ALPHABET[(d >> 18) & 0x3f]);
            ret.append(ALPHABET[(d >> 12) & 0x3f]);
            ret.append("==");
        }
        return ret.toString();
    }

    /**
     * 16进制字节数组解码
     */
    private static byte[] hexDecode(String input) {
        if (input == null) return null;
        char[] chars = input.toCharArray();
        // Two hex digits make one byte; with an odd-length input the last digit is ignored.
        byte[] output = new byte[chars.length / 2];
        for (int i = 0; i < output.length; i++) {
            int a = Character.digit(chars[i * 2], 16);
            int b = Character.digit(chars[i * 2 + 1], 16);
            int c = (a << 4) | b;
            // Maps 128..255 into the signed byte range, e.g. "FF" gives 255 and then -1.
            if (c > 127)
                c -= 256;
            output[i] = (byte) c;
        }
        return output;
    }

    /**
     * 解密
     *
     * @param value 16进制密文
     * @param key   密码
     * @return 明文
     */
    public static String decrypt(String value, String key) {
        try {
            IvParameterSpec iv = new IvParameterSpec(IV);
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), KEY_ALGORITHM);
            Cipher cipher = Cipher.getInstance(ALGORITHM_MODE);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            // value must be hex text; doFinal rejects ciphertext that is not a whole number of
            // 16-byte blocks or has bad padding, which ends in the null return.
            byte[] decrypted = cipher.doFinal(hexDecode(value));
            // Decodes with the platform default charset, while encrypt encodes its input as UTF-8.
            return new String(decrypted);
        } catch (Exception e) {
        }
        return null;
    }
}
