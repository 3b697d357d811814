/*
 * Low-level HTTP helpers for CloudService. openConnection prepares a connection with timeouts and,
 * for https URLs, a TLS socket factory and a host-name check. buildQuery turns the parameter map
 * into a form body, and readJson reads a whole response into a JSONObject. isNetworkAvailable
 * reports whether an active network exists.
 */
package com.ralsadex.clean.plugin.config.cloud.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

import org.json.JSONException;
import org.json.JSONObject;

public class NetUtil {
    /**
     * Joins entries as key=value pairs separated by "&" in HashMap iteration order, inserting keys
     * and values as given without encoding. For example {keys=a|b, pkg=p} can give
     * "keys=a|b&pkg=p".
     */
    public static String buildQuery(HashMap<String, String> paramsMap) {
        String query = "";
        for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
            query += "&" + entry.getKey() + "=" + entry.getValue();
        }
        // Drops the leading "&"; an empty map yields "".
        return query.isEmpty() ? "" : query.substring(1);
    }

    public static JSONObject readJson(InputStream inputStream) throws IOException,
            JSONException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1)
            out.write(buffer, 0, len);
        // ByteArrayOutputStream.toString decodes the bytes with the platform default charset.
        String json = out.toString();
        out.close();
        return new JSONObject(json);
    }

    public static HttpURLConnection openConnection(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // TLS setup runs only for https URLs. Any failure here is swallowed, so the connection
            // is still returned with its default TLS settings.
            if (url.startsWith("https")) {
                TlsOnlySocketFactory sslFactory = createTlsSocketFactory();
                ((HttpsURLConnection) conn).setSSLSocketFactory(sslFactory);
                final HostnameVerifier hostnameVerifier = new HostnameVerifier() {
                    @Override
                    public boolean verify(String urlHostName, SSLSession session) {
                        // A host passes only if its name contains the expected domain fragment and
                        // the default verifier also accepts it.
                        return urlHostName != null && urlHostName.contains("cloud-config.example")
                                && HttpsURLConnection.getDefaultHostnameVerifier()
                                        .verify(urlHostName, session);
                    }
                };
                ((HttpsURLConnection) conn).setHostnameVerifier(hostnameVerifier);
            }
        } catch (Exception e) {
        }
        conn.setRequestProperty("Cache-Control", "no-cache");
        // Connect and read each time out after 5000 ms.
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        conn.setDoInput(true);
        return conn;
    }

    /**
     * Initialises the SSLContext with the default key managers, trust managers and random source.
     * Setup errors are rethrown as IllegalArgumentException, which openConnection catches.
     */
    private static TlsOnlySocketFactory createTlsSocketFactory() {
        SSLContext sc = null;
        try {
            sc = SSLContext.getInstance("TLSv1");
            sc.init(null, null, null);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException(e);
        } catch (KeyManagementException e) {
            throw new IllegalArgumentException(e);
        }
        return new TlsOnlySocketFactory(sc.getSocketFactory(), true);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager)
                context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // Returns false when there is no connectivity service, no active network, or the active
        // network is not available.
        return netInfo != null && netInfo.isAvailable();
    }
}
