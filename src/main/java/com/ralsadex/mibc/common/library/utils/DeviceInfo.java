/*
 * Reads the build serial and the Wi-Fi MAC address, returning "" instead of null or the platform's
 * unknown marker, so callers always get a plain string.
 */
package com.ralsadex.mibc.common.library.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

/**
 * Hardware identifiers the platform still hands out; "" where it refuses.
 */
public class DeviceInfo {

    public static String getSerial(Context context) {
        String serial = Build.SERIAL;
        return serial == null || Build.UNKNOWN.equals(serial) ? "" : serial;
    }

    public static String getMacAddress(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }
}
