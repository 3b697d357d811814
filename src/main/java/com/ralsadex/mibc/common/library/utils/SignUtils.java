/*
 * Signs an array regardless of its order: a sorted copy is joined with '&' and hashed by
 * TextHasher into SHA-256 hex.
 */
package com.ralsadex.mibc.common.library.utils;

import java.util.Arrays;

/**
 * Request signature: the values sorted, joined with '&' and hashed.
 */
public class SignUtils {

    public static String sign(String[] values) {
        // Sorting a clone leaves the caller's array in its original order.
        String[] sorted = values.clone();
        Arrays.sort(sorted);
        StringBuilder sb = new StringBuilder();
        for (String value : sorted) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(value);
        }
        return TextHasher.hash(sb.toString());
    }
}
