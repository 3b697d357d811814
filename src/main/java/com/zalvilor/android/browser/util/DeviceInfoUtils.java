/*
 * Each method reads one fact from the system or from AppUtil, DisplayUtil and the device-id
 * helper; isAppInForeground walks the running processes, and setMargins rewrites a view's layout
 * params.
 */
package com.zalvilor.android.browser.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Locale;

/**
 * Device and app facts sent with the server requests.
 */
public class DeviceInfoUtils {

    /** [0] the device id (ANDROID_ID), [1] the model, [2] the brand. */
    public static String[] getDeviceInfo(Context context) {
        String id = TelephonyManagerUtil.getDeviceId(context);
        // A missing id becomes "", so the array never holds a null; model and brand come straight
        // from Build.
        return new String[]{id == null ? "" : id, Build.MODEL, Build.BRAND};
    }

    /** The default locale, e.g. "en_US". */
    public static String getLocale() {
        return Locale.getDefault().toString();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getScreenResolution(Context context) {
        return DisplayUtil.getScreenResolution(context);
    }

    /** The version name with a "v" in front, e.g. "v1.2.0". */
    public static String getVersionNameWithPrefix(Context context) {
        // When AppUtil cannot read the version it gives "", and the result is just "v".
        return "v" + AppUtil.getVersionName(context);
    }

    public static boolean isAppInForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // The loop returns at the first process named exactly like the package; only
                // IMPORTANCE_FOREGROUND counts, so an app that is merely visible gives false.
                if (process.processName.equals(context.getPackageName())) {
                    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        // No process list, or no process with the package's name, is treated as background.
        return false;
    }

    public static void setMargins(View view, int left, int top, int right, int bottom) {
        // The cast needs a parent that gives the view MarginLayoutParams; any other params type
        // throws ClassCastException.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(left, top, right, bottom);
        // Setting the params back makes the view lay itself out again with the new margins.
        view.setLayoutParams(params);
    }
}
