package com.ralsadex.mibc.common.library.utils;

import java.net.URLEncoder;

/**
 * URL-encodes a query parameter value as UTF-8.
 */
public class StringEncoder {

    public static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }
}
