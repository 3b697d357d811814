package com.zalvilor.android.browser.util;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the device info sent to the server: AES-128/CBC/PKCS5, key = MD5 of KEY, the random
 * 16-byte IV in front of the cipher text.
 */
public class EncryptorUtil {

    private static final String KEY = "YOUR_ENCRYPT_KEY";

    /** null when encryption fails. */
    public static byte[] encrypt(byte[] data) {
        try {
            byte[] key = MessageDigest.getInstance("MD5").digest(KEY.getBytes("UTF-8"));
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(data);
            byte[] out = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return out;
        } catch (Exception e) {
            return null;
        }
    }
}
