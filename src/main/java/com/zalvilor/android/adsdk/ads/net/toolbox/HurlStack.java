/*
 * Turns a Request into one HttpURLConnection exchange and maps the outcome to a NetworkResponse or
 * a typed VolleyError, which RequestQueue's retry loop branches on. The URL first goes through
 * resolve, so a run can send placeholder hosts elsewhere by a system property. Each call opens and
 * closes its own connection, and nothing is cached here.
 */
package com.zalvilor.android.adsdk.ads.net.toolbox;

import com.zalvilor.android.adsdk.ads.net.AuthFailureError;
import com.zalvilor.android.adsdk.ads.net.NetworkResponse;
import com.zalvilor.android.adsdk.ads.net.NoConnectionError;
import com.zalvilor.android.adsdk.ads.net.Request;
import com.zalvilor.android.adsdk.ads.net.ServerError;
import com.zalvilor.android.adsdk.ads.net.TimeoutError;
import com.zalvilor.android.adsdk.ads.net.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Performs one request over HttpURLConnection.
 */
public class HurlStack {
    /**
     * Setting for a run: a server such as "http://127.0.0.1:8080" that takes the place of the
     * placeholder *.example hosts the SDK talks to (config, report and ad servers).
     */
    public static final String SERVER_PROPERTY = "hawk.ads.server";

    static String resolve(String url) throws IOException {
        String server = System.getProperty(SERVER_PROPERTY);
        URL parsed = new URL(url);
        // A URL whose host doesn't end in .example passes through unchanged, and so does every URL
        // when the property is unset or empty.
        if (server == null || server.isEmpty() || !parsed.getHost().endsWith(".example")) {
            return url;
        }
        return server + parsed.getFile();
    }

    public NetworkResponse performRequest(Request<?> request, int timeoutMs) throws VolleyError {
        HttpURLConnection connection = null;
        try {
            // A malformed URL throws inside the try and surfaces as NoConnectionError.
            connection = (HttpURLConnection) new URL(resolve(request.getUrl())).openConnection();
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            connection.setUseCaches(false);
            Map<String, String> headers = request.getHeaders();
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    if (header.getValue() != null) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
            }
            // GET never sends a body; every other method, including 8, goes out as POST with the
            // request's body.
            byte[] body = request.getMethod() == Request.Method.GET ? null : request.getBody();
            connection.setRequestMethod(request.getMethod() == Request.Method.GET ? "GET" : "POST");
            if (body != null) {
                connection.setDoOutput(true);
                // The caller's own Content-Type is kept only when its key is spelled exactly
                // Content-Type, since containsKey is case-sensitive.
                if (headers == null || !headers.containsKey("Content-Type")) {
                    connection.setRequestProperty("Content-Type", request.getBodyContentType());
                }
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            int status = connection.getResponseCode();
            // A status of 400 or more reads the error stream, which may be null; readAll then
            // yields an empty body.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            NetworkResponse response = new NetworkResponse(status, readAll(in), readHeaders(connection));
            if (status >= 200 && status < 300) {
                return response;
            }
            // Any other status outside 200-299, 3xx included, becomes ServerError, which
            // RequestQueue does not retry.
            if (status == 401 || status == 403) {
                throw new AuthFailureError(response);
            }
            throw new ServerError(response);
        } catch (SocketTimeoutException e) {
            throw new TimeoutError(e);
        } catch (IOException e) {
            throw new NoConnectionError(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            in.close();
        }
        return bytes.toByteArray();
    }

    private static Map<String, String> readHeaders(HttpURLConnection connection) {
        Map<String, String> headers = new HashMap<>();
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            // The null key holds the status line and is skipped; a header that appears more than
            // once keeps only its first value.
            if (header.getKey() != null && !header.getValue().isEmpty()) {
                headers.put(header.getKey(), header.getValue().get(0));
            }
        }
        return headers;
    }
}
