/*
 * Each query reads the active network through Browser.applicationContext, so no caller context is
 * needed but that field must be set before the first call.
 */
package com.zalvilor.android.browser.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zalvilor.android.browser.app.Browser;

/**
 * The application's current network, from ConnectivityManager.
 */
public class NetworkUtils {

    private static NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) Browser.applicationContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as having no network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        // A network that exists but is still connecting counts as unavailable.
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** The ConnectivityManager.TYPE_* of the connected network, -1 when there is none. */
    public static int getNetworkType() {
        NetworkInfo info = activeNetwork();
        // The -1 sentinel lies outside the TYPE_* constants, e.g. TYPE_WIFI is 1, so callers can
        // compare directly.
        return info != null && info.isConnected() ? info.getType() : -1;
    }
}
