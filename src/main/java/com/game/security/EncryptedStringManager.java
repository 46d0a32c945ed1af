/*
 * Singleton that encrypts and decrypts strings with AES-GCM using 256-bit keys it generates on
 * first use of an alias. Keys are stored as Base64 in a private preferences file under the alias
 * name. encrypted puts a random IV in front of the ciphertext and tag; decrypted splits them
 * again, and fails if the key, IV or data do not match.
 */
package com.game.security;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts strings with AES/GCM under a key the app keeps in its private preferences, one key per alias
 * (a null alias is the default key). The result is Base64 of the 12-byte IV followed by the ciphertext.
 */
public class EncryptedStringManager {
    /**
     * Preferences file holding one Base64 key per alias name.
     */
    private static final String PREFS = "encrypted_string_keys";
    private static final String DEFAULT_ALIAS = "default";
    /**
     * GCM IV size; also the offset at which the ciphertext starts in the decoded input.
     */
    private static final int IV_LENGTH = 12;
    private static EncryptedStringManager instance;

    private final SharedPreferences prefs;
    private final SecureRandom random = new SecureRandom();

    private EncryptedStringManager(Context context) {
        // The application context is held, so the singleton keeps no activity alive.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Only the first call's context is used; later contexts are ignored.
     */
    public static synchronized EncryptedStringManager getInstance(Context context) {
        if (instance == null) {
            instance = new EncryptedStringManager(context);
        }
        return instance;
    }

    public String encrypted(String plain, String alias) throws GeneralSecurityException {
        byte[] iv = new byte[IV_LENGTH];
        // A fresh IV for each call, so the same text encrypts differently every time.
        random.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // The 128-bit tag is appended by doFinal, so the output is 12 + text bytes + 16; "abc"
        // gives 31 bytes, which is 44 Base64 characters.
        cipher.init(Cipher.ENCRYPT_MODE, key(alias), new GCMParameterSpec(128, iv));
        byte[] body = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[IV_LENGTH + body.length];
        System.arraycopy(iv, 0, out, 0, IV_LENGTH);
        System.arraycopy(body, 0, out, IV_LENGTH, body.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    /** Throws when the text was not made by encrypted() with the same key. */
    public String decrypted(String encrypted, String alias) throws GeneralSecurityException {
        byte[] in = Base64.decode(encrypted, Base64.NO_WRAP);
        // At least one byte past the IV is required; input too short to hold the 16-byte tag still
        // fails in doFinal.
        if (in.length <= IV_LENGTH) {
            throw new GeneralSecurityException("too short");
        }
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // The IV is taken from the first 12 bytes, as encrypted wrote it.
        cipher.init(Cipher.DECRYPT_MODE, key(alias), new GCMParameterSpec(128, in, 0, IV_LENGTH));
        return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
    }

    private synchronized SecretKey key(String alias) throws GeneralSecurityException {
        // A null alias and the alias "default" share one key.
        String name = alias == null ? DEFAULT_ALIAS : alias;
        String stored = prefs.getString(name, null);
        if (stored != null) {
            return new SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES");
        }
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        generator.init(256);
        SecretKey key = generator.generateKey();
        // commit writes synchronously, so the key is stored before any text encrypted with it is
        // returned; a lost key makes earlier results impossible to decrypt.
        prefs.edit().putString(name, Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP)).commit();
        return key;
    }
}
