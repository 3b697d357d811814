/*
 * Stand-in for the maker's unpublished wcc framework (com.wcc.framework.util.StringUtils).
 */
package com.wcc.framework.util;

public final class StringUtils {
    private StringUtils() {
    }

    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
