package com.zalvilor.android.browser.util;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import com.zalvilor.android.browser.R;

/**
 * Status bar colouring: a solid colour (applyTint, setStatusBarColor, setSystemBarTint) or a
 * translucent bar over the content (applyTintBar).
 */
public class SystemTintBarUtils {

    public static void setStatusBarColor(Activity activity, int colorRes) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(activity.getResources().getColor(colorRes));
    }

    /** The app's primary colour on the status bar. */
    public static void applyTint(Activity activity) {
        setStatusBarColor(activity, R.color.colorPrimary);
    }

    /** The primary colour on both the status and the navigation bar. */
    public static void setSystemBarTint(Activity activity) {
        applyTint(activity);
        activity.getWindow().setNavigationBarColor(activity.getResources().getColor(R.color.colorPrimary));
    }

    /** A translucent status bar: the content's own colour shows through it. */
    public static void applyTintBar(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
}
