package com.zalvilor.android.browser.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

/**
 * The system's default browser: the activity that an http VIEW intent resolves to (package
 * "android", the chooser, when no default is chosen).
 */
public class DefaultBrowserSetUtils {

    private static Intent httpIntent(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
    }

    public static ResolveInfo getDefaultBrowserInfo(Context context) {
        return context.getPackageManager().resolveActivity(httpIntent("http://"), PackageManager.MATCH_DEFAULT_ONLY);
    }

    public static boolean isDefaultBrowser(Context context) {
        ResolveInfo info = getDefaultBrowserInfo(context);
        return info != null && context.getPackageName().equals(info.activityInfo.packageName);
    }

    /** This app is one of the browsers that http links can be opened with. */
    public static boolean isDefaultBrowserSettable(Context context) {
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(httpIntent("http://"), 0)) {
            if (context.getPackageName().equals(info.activityInfo.packageName)) {
                return true;
            }
        }
        return false;
    }

    /** From Android 7.0 the default browser is chosen in the system's default-apps settings. */
    public static boolean shouldOpenDefaultAppSettings(Context context) {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.M;
    }

    /** Opens the URL through the system, whose chooser lets the user keep a browser "always". */
    public static void openSettingsUrl(Context context, String url) {
        context.startActivity(httpIntent(url).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
