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
                if (out.length() > 0) {
                    out.append('&');
                }
                out.append(URLEncoder.encode(pair.getName(), charset)).append('=');
                if (pair.getValue() != null) {
                    out.append(URLEncoder.encode(pair.getValue(), charset));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
        return out.toString();
    }
}
