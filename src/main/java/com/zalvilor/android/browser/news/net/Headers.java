/*
 * Collects device, app and user details into the header map that the network interceptor attaches
 * to news API calls. init stores the version code and channel, and setUserInfo stores the user id
 * and source. buildHeaders combines these with values read on each call, such as network type,
 * time zone, device id and the current time. Stored strings are normalised to empty rather than
 * null. urlEncode turns any value it is given that contains non-printable or non-ASCII characters
 * into ASCII.
 */
package com.zalvilor.android.browser.news.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zalvilor.android.browser.util.AppUtil;
import com.zalvilor.android.browser.util.ChannelUtil;
import com.ralsadex.base.TelephonyManagerUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class Headers {

    private static String imsi = "";
    private static String channel = "";
    /**
     * Stays 0 until init runs; until then the versionCode header reads "0".
     */
    private static int versionCode = 0;
    private static String uid = "";
    private static String userFrom = "";

    public static void init(Context context) {
        versionCode = AppUtil.getVersionCode(context);
        channel = ChannelUtil.readMetaData(context, "CHANNEL");
        // A missing meta-data entry becomes an empty string, so the channel header is never null.
        if (channel == null) channel = "";
        if (imsi == null) {
            imsi = "";
        }
    }

    /**
     * Null arguments are stored as empty strings, so the uid and userFrom headers always carry a
     * value.
     */
    public static void setUserInfo(String uidStr, String userFromStr) {
        uid = uidStr == null ? "" : uidStr;
        userFrom = userFromStr == null ? "" : userFromStr;
    }

    /**
     * The result depends only on the timestamp, which buildHeaders also sends as the time header.
     */
    private static String sign(String deviceId, long time) {
        return time + ":YOUR_API_TOKEN";
    }

    /**
     * Null or empty input yields "". Newlines are stripped first. If what remains is still not
     * printable ASCII, the whole string is UTF-8 percent-encoded: "Zürich" becomes "Z%C3%BCrich",
     * while "Pixel 3" stays as is, space included.
     */
    public static String urlEncode(String str) {
        String result = "";
        if (TextUtils.isEmpty(str)) return result;
        result = str.replace("\n", "");
        if (!isPrintableAscii(result)) {
            try {
                result = URLEncoder.encode(result, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // Java always provides UTF-8, so this branch is not expected; if reached, it would
                // send an empty value.
                result = "";
            }
        }
        return result;
    }

    private static boolean isPrintableAscii(String str) {
        boolean result = true;
        int len = str.length();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            // Control characters up to 0x1F and everything from 0x7F up fail the test; an empty
            // string passes.
            if (c <= 0x1f || c >= 0x7f) {
                result = false;
                break;
            }
        }
        return result;
    }


    public static Map<String, String> buildHeaders(Context context) {
        // One timestamp feeds both the time and token headers, so they agree.
        long currentTime = System.currentTimeMillis();

        int versionCode = Headers.versionCode;
        String deviceId = TelephonyManagerUtil.getDeviceIdentifier(context);
        String packageName = context.getPackageName();
        // A HashMap, so the interceptor adds these headers in no fixed order.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("model", urlEncode(Build.MODEL));
        headers.put("osVersion", Build.VERSION.SDK_INT + "");
        headers.put("channel", channel);
        headers.put("networkType", Headers.getNetworkType(context));
        headers.put("packagename", packageName);
        headers.put("appName", packageName);
        headers.put("timezone", urlEncode(Headers.getTimeZoneName()));
        headers.put("deviceId", deviceId);
        headers.put("time", currentTime + "");
        headers.put("versionCode", versionCode + "");
        headers.put("imsi", imsi);
        headers.put("token", sign(deviceId, currentTime));
        headers.put("uid", uid);
        headers.put("userFrom", userFrom);
        return headers;
    }

    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Returns an empty string when no network is active or connected, and for any connected
        // type other than Wi-Fi or mobile.
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            }
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                String subType = info.getSubtypeName();
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return "2G";
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        return "3G";
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return "4G";
                    default:
                        // Subtypes not listed above fall back to their reported name; TD-SCDMA,
                        // WCDMA and CDMA2000 are mapped to 3G, and any other name is sent as
                        // reported.
                        if (subType.equalsIgnoreCase("TD-SCDMA") ||
                                subType.equalsIgnoreCase("WCDMA") ||
                                subType.equalsIgnoreCase("CDMA2000")
                                ) {
                            return "3G";
                        } else {
                            return subType;
                        }
                }
            }
        }
        return "";
    }

    public static String getTimeZoneName() {
        // Short standard-time name of the default zone; false selects the non-daylight name even
        // in summer.
        return TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
    }
}
