/*
 * Static helpers that each read one fact from the Context. Instead of throwing, each falls back to
 * a fixed value: not connected, version code "0", an empty version name or an empty meta-data
 * string.
 */
package com.ralsalia.statistics.event;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * App and network facts for the log header and the upload check.
 */
public class InnAndroidUtil {

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getVersionCode(Context context) {
        try {
            // The versionCode is turned into text so callers get a String like the other header
            // values. Any exception, such as the package not being found, gives "0".
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (Exception e) {
            return "0";
        }
    }

    public static String getVersionName(Context context) {
        try {
            // Only exceptions become "". A manifest that sets no versionName can still make this
            // return null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Reads an application meta-data value from the manifest, or "" when absent.
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = ai.metaData == null ? null : ai.metaData.get(key);
            // toString returns non-string entries as text, so an integer meta-data value of 5
            // comes back as "5".
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
