/*
 * Converts between lists of name-value pairs and URL query strings in a given charset. format
 * builds a query string, parse splits a URL's query back into decoded pairs, and toMap and
 * getNames collapse a list by name. An unsupported charset in format or parse is rethrown as the
 * unchecked IllegalArgumentException.
 */
package com.zalvilor.android.browser.network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class URLEncodedUtils {

    /** "a=1&b=x+y": names and values URL-encoded in charset; a null value is sent empty. */
    public static String format(List<NameValuePair> params, String charset) {
        StringBuilder out = new StringBuilder();
        try {
            for (NameValuePair pair : params) {
                // The separator goes before every pair except the first, so there is no leading or
                // trailing '&'; an empty list gives "".
                if (out.length() > 0) {
                    out.append('&');
                }
                out.append(URLEncoder.encode(pair.getName(), charset)).append('=');
                // The name and '=' are always written, so ("q", null) gives "q=".
                if (pair.getValue() != null) {
                    out.append(URLEncoder.encode(pair.getValue(), charset));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
        return out.toString();
    }

    /** The query parameters of url, decoded in charset, in their order. */
    public static List<NameValuePair> parse(java.net.URL url, String charset) {
        List<NameValuePair> params = new java.util.ArrayList<>();
        // A URL with no query yields an empty list rather than null.
        if (url.getQuery() == null) {
            return params;
        }
        try {
            for (String pair : url.getQuery().split("&")) {
                // Only the first '=' splits, so "a=b=c" gives ("a", "b=c"), and a part with no '='
                // such as "flag" gives ("flag", ""); URLDecoder also turns '+' into a space.
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.add(new NameValuePair(java.net.URLDecoder.decode(name, charset), java.net.URLDecoder.decode(value, charset)));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
        return params;
    }

    /**
     * Names come back without duplicates, in the order each first appears.
     */
    public static java.util.Set<String> getNames(List<NameValuePair> params) {
        return toMap(params).keySet();
    }

    /** Name to value; a later value of the same name wins. */
    public static java.util.Map<String, String> toMap(List<NameValuePair> params) {
        // A LinkedHashMap keeps a name at its first position even when a later pair replaces its
        // value.
        java.util.Map<String, String> map = new java.util.LinkedHashMap<>();
        for (NameValuePair pair : params) {
            map.put(pair.getName(), pair.getValue());
        }
        return map;
    }
}
