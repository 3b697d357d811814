/*
 * Computes a request signature from an ordered list: the values joined with '|' are hashed with
 * MD5, and the digest is returned as lower-case hex, two characters per byte.
 */
package com.ralsadex.clean.plugin.config.cloud.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;

/**
 * Request signature: the MD5 hex digest of the values joined with "|", in the order given.
 */
public class SignUtil {
    public static String sign(List<String> values) {
        StringBuilder joined = new StringBuilder();
        for (String value : values) {
            // The separator check looks at the text built so far, so null or empty values at the
            // front add no '|': ["", "x"] joins to "x", the same as ["x"].
            if (joined.length() > 0) {
                joined.append('|');
            }
            joined.append(value == null ? "" : value);
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(joined.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
