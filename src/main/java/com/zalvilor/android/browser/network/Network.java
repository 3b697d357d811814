/*
 * Performs blocking HttpURLConnection calls with 15-second connect and read timeouts. request()
 * encodes the parameters in UTF-8, either as a POST form body or appended to the URL as a GET
 * query. It returns the body text, or null for a non-2xx status. download() streams a 2xx body to
 * a handler and reports that handler's result. Both methods disconnect in a finally block, and I/O
 * failures reach the caller as IOException.
 */
package com.zalvilor.android.browser.network;

import android.content.Context;

import com.wcc.framework.util.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Plain HTTP: form requests that answer the response body (null for a non-2xx status), and
 * downloads handed to a stream handler.
 */
public class Network {

    private static final int TIMEOUT_MS = 15000;

    public interface OutsourceHandler {
        boolean handle(InputStream inputStream);
    }

    /** POSTs params as a form. */
    public static String request(Context context, String url, List<NameValuePair> params) throws IOException {
        return request(context, url, params, true);
    }

    /** post: a form body; otherwise a GET with params as the query. */
    public static String request(Context context, String url, List<NameValuePair> params, boolean post) throws IOException {
        return requestWithHeaders(context, url, Collections.<String, String>emptyMap(), params, post);
    }

    public static String requestWithHeaders(Context context, String url, Map<String, String> headers,
                                            List<NameValuePair> params, boolean post) throws IOException {
        // The same encoded string is used as the POST body or as the GET query.
        String query = URLEncodedUtils.format(params, "utf-8");
        if (!post && !query.isEmpty()) {
            url += (url.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection connection = open(url);
        try {
            // Caller headers are set before the body is written, because request properties cannot
            // be changed once output has started.
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (post) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(query.getBytes("UTF-8"));
                out.close();
            }
            // Reading the response code sends the request, and any 2xx status counts as success.
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                return null;
            }
            InputStream in = connection.getInputStream();
            String body = IOUtils.readText(in, "UTF-8");
            in.close();
            return body;
        } finally {
            connection.disconnect();
        }
    }

    /** GETs url and hands the body to handler; false for a non-2xx status. */
    public static boolean download(Context context, String url, OutsourceHandler handler) throws IOException {
        HttpURLConnection connection = open(url);
        try {
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                return false;
            }
            InputStream in = connection.getInputStream();
            // The stream is closed after the handler returns or throws, so the handler must read
            // everything it needs inside handle().
            try {
                return handler.handle(in);
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Opens the connection without connecting. A URL that is not http(s) fails the
     * HttpURLConnection cast.
     */
    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        return connection;
    }
}
