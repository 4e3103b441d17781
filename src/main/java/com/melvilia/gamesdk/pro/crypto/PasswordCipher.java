/*
 * Encrypts and decrypts a password string with AES in CBC mode with PKCS5 padding. encrypt puts a
 * random 16-byte IV before the ciphertext and Base64-encodes the whole without line breaks;
 * decrypt splits that layout apart again. Both call key(), which yields the same key on every
 * call, so text from encrypt can be decrypted later.
 */
package com.melvilia.gamesdk.pro.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keeps saved passwords encrypted at rest: AES-CBC with a fresh IV in front, in Base64.
 */
public class PasswordCipher {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    private static SecretKeySpec key() throws Exception {
        // Keeps the first 16 of the 32 SHA-256 bytes, so the key is AES-128.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest("melvilia.gamesdk.account".getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }

    public static String encrypt(String password) {
        if (password == null) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(password.getBytes(StandardCharsets.UTF_8));
            // Example: a 5-byte password pads to one 16-byte block, so out is 32 bytes, IV first
            // and ciphertext after, and encodes to 44 Base64 characters.
            byte[] out = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
            System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            // Failures are wrapped in an unchecked exception, unlike decrypt, which returns null.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Null, or text this class did not write, gives null.
     */
    public static String decrypt(String encrypted) {
        if (encrypted == null) {
            return null;
        }
        try {
            byte[] in = Base64.decode(encrypted, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(in, 0, IV_LENGTH));
            return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Bad Base64, input shorter than the 16-byte IV, a padding error or any other failure
            // all end here as null.
            return null;
        }
    }
}
