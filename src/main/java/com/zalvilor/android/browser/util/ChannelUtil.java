package com.zalvilor.android.browser.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.zalvilor.android.browser.app.Browser;

/**
 * The distribution channel: the manifest meta-data CHANNEL, read once and kept until refresh().
 */
public class ChannelUtil {

    private static String channel;

    public static String getChannel() {
        if (channel == null) {
            channel = readMetaData(Browser.applicationContext, "CHANNEL");
        }
        return channel;
    }

    /** Forgets the kept channel, so the next getChannel() reads it again. */
    public static void refresh() {
        channel = null;
    }

    /** The application meta-data value under key, "" when absent. */
    public static String readMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            // not installed: no meta-data
        }
        return "";
    }
}
