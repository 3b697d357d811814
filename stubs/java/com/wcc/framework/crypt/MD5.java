/*
 * Stand-in for the maker's unpublished wcc framework (com.wcc.framework.crypt.MD5).
 */
package com.wcc.framework.crypt;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class MD5 {
    private MD5() {
    }

    public static byte[] digest(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] digest(String text, String charset) throws UnsupportedEncodingException {
        return digest(text.getBytes(charset));
    }
}
