package com.ralsadex.mibc.common.library.utils;

import java.security.MessageDigest;

/**
 * Hashes device identifiers before they leave the device: SHA-256 as lower-case hex; null or empty
 * text gives "".
 */
public class TextHasher {

    public static String hash(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
