/*
 * Both public methods read the active network through one helper, which treats a missing
 * connectivity service the same as having no active network.
 */
package com.ralsalia.newsflow.delail.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * State of the active network.
 */
public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * A ConnectivityManager.TYPE_* value, or -1 without a network.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveInfo(context);
        return info == null ? -1 : info.getType();
    }

    private static NetworkInfo getActiveInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService may return null. Both that case and having no active network give null
        // here, so callers get false or -1.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
