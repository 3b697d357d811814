/*
 * Networking helpers for the config request: opening configured HTTP connections, building the
 * form body, reading a JSON reply and classifying the active network for failure events.
 * openConnection sets timeouts and, for https URLs, a socket factory from createTlsSocketFactory.
 * It leaves the method and the body to the caller. buildQuery joins values without encoding them,
 * so callers encode with urlEncode first where needed. getNetworkType maps the active connection
 * to short labels: "nw", "2g", "3g", "4g", "0" or "UNKNOWN".
 */
package com.ralsadex.ad.remoteconfig.cloud.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public class NetUtil {

    /**
     * These are the labels reported as the network type: "0" means no usable active network, and
     * "nw" means Wi-Fi.
     */
    private static String DEFAULT_NETWORK_TYPE = "0";
    private static String NETWORK_WIFI = "nw";
    private static String NETWORK_2G = "2g";
    private static String NETWORK_3G = "3g";
    private static String NETWORK_4G = "4g";
    private static String NETWORK_UNKNOWN = "UNKNOWN";

    /**
     * Subtype ids compared against NetworkInfo.getSubtype() alongside the TelephonyManager
     * constants.
     */
    private static final int SUBTYPE_GSM  = 16;
    private static final int SUBTYPE_TD_SCDMA = 17;
    private static final int SUBTYPE_IWLAN= 18;
    /**
     * Both timeouts are in milliseconds, so each waits up to 20 seconds.
     */
    private static final int CONNECT_TIMEOUT = 20000;
    private static final int READ_TIMEOUT = 20000;

    /**
     * Null or empty input gives "" instead of being encoded. Spaces become "+", as URLEncoder does
     * for form data.
     */
    public static String urlEncode(String src) {
        if(TextUtils.isEmpty(src)) {
            return "";
        }
        try {
            return URLEncoder.encode(src, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        return "";
    }

    /**
     * The order follows HashMap iteration and is not fixed. Each pair gets a leading "&" and the
     * first one is cut off, so {a=1, b=2} gives "a=1&b=2" in either order, and an empty map gives
     * "". A null value is written as the text "null".
     */
    public static String buildQuery(HashMap<String, String> params) {
        String query = "";
        Iterator iterator = params.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            query += "&" + (String) entry.getKey() + "=" + (String) entry.getValue();
        }
        if (query.length() > 0) {
            query = query.substring(1);
        }
        return query;
    }

    /**
     * Reads the stream to its end in 1 KB chunks, decodes it with the platform default charset and
     * parses one JSON object. Malformed text throws JSONException. The stream is left open for the
     * caller to close.
     */
    public static JSONObject readJson(InputStream is) throws IOException, JSONException {

        String json;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;

        while ((len = is.read(buffer)) != -1) {
            baos.write(buffer, 0, len);
        }
        json = baos.toString();
        baos.close();
        JSONObject jo = new JSONObject(json);
        return jo;
    }

    public static HttpURLConnection openConnection(String urlStr) throws IOException {

        URL url = new URL(urlStr);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();

        try {

            // Only URLs starting with "https" get the custom socket factory. Any failure creating
            // or setting it is swallowed, which leaves the connection's default factory in place.
            if (urlStr.startsWith("https")) {
                TlsOnlySocketFactory sf = createTlsSocketFactory();
                ((HttpsURLConnection) connection).setSSLSocketFactory(sf);

            }

        } catch (Exception e) {
        }

        // This sets no-cache, the timeouts and input only. The caller must set the method and
        // output before writing.
        connection.setRequestProperty("Cache-Control", "no-cache");
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);
        connection.setDoInput(true);
        return connection;

    }

    private static TlsOnlySocketFactory createTlsSocketFactory() {
        SSLContext sslContext;

        try {
            // Calling init with null managers uses the platform's default key managers, trust
            // managers and random source. Setup errors become IllegalArgumentException, which
            // openConnection catches.
            sslContext = SSLContext.getInstance("TLSv1");
            sslContext.init(null, null, null);

        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException(e);
        } catch (KeyManagementException e) {
            throw new IllegalArgumentException(e);
        }

        return new TlsOnlySocketFactory(sslContext.getSocketFactory(), true);
    }

    /**
     * Returns false when there is no ConnectivityManager, no active network, or the network
     * reports itself unavailable.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connMgr == null) {
            return false;
        }

        NetworkInfo networkinfo = connMgr.getActiveNetworkInfo();

        return networkinfo != null && networkinfo.isAvailable();
    }

    public static String getNetworkType(Context context) {

        String network = DEFAULT_NETWORK_TYPE;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context
                .CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // No active network, or one that is not available, reports "0" instead of a type.
        if(networkInfo == null || !networkInfo.isAvailable()) {
            return network;
        }
        // Only Wi-Fi and mobile are classified, and any other connection type, such as Ethernet,
        // is reported as "UNKNOWN".
        if(networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            network = NETWORK_WIFI;
        } else if(networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            // Mobile subtypes map to generations: EDGE or GPRS give "2g", HSPA or UMTS give "3g",
            // and LTE or the IWLAN value give "4g".
            switch (networkInfo.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    network = NETWORK_2G;
                    break;
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    network = NETWORK_2G;
                    break;
                case TelephonyManager.NETWORK_TYPE_EDGE://2G
                    network = NETWORK_2G;
                    break;
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    network = NETWORK_2G;
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    network = NETWORK_3G;
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    network = NETWORK_3G;
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    network = NETWORK_3G;
                    break;
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    network = NETWORK_2G;
                    break;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    network = NETWORK_3G;
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    network = NETWORK_3G;
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    network = NETWORK_3G;
                    break;
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    network = NETWORK_3G;
                    break;
                case SUBTYPE_IWLAN:
                    network = NETWORK_4G;
                    break;
                case SUBTYPE_TD_SCDMA:
                    network = NETWORK_3G;
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    network = NETWORK_3G;
                    break;
                case SUBTYPE_GSM:
                    network = NETWORK_2G;
                    break;
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    network = NETWORK_3G;
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    network = NETWORK_4G;
                    break;
                // Unlisted and unknown subtypes fall back to the subtype name. "TD-SCDMA", "WCDMA"
                // or "CDMA2000" in any case give "3g", and everything else gives "UNKNOWN".
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    default:
                    String _strSubTypeName = networkInfo.getSubtypeName();
                    if (_strSubTypeName.equalsIgnoreCase("TD-SCDMA")
                            || _strSubTypeName.equalsIgnoreCase("WCDMA")
                            || _strSubTypeName.equalsIgnoreCase("CDMA2000"))
                        network = NETWORK_3G;
                    else
                        network = NETWORK_UNKNOWN;
                    break;
            }
        } else {
            network = NETWORK_UNKNOWN;
        }

        return network;
    }

}
