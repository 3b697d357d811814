package com.zalvilor.android.browser.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * Screen sizes and dp/px conversion, and the content placement of screens drawn under a tinted
 * status bar.
 */
public class DisplayUtil {

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** "width*height" in pixels, e.g. "1080*1920". */
    public static String getScreenResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    /** The system navigation bar height in pixels, 0 when the system does not define one. */
    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int getNavigationBarHeightOrDefault(Context context, int defaultHeight) {
        int height = getNavigationBarHeight(context);
        return height > 0 ? height : defaultHeight;
    }

    /** Keeps the content below the (translucent) status bar. */
    public static void setupDisplay(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        View root = content.getChildCount() > 0 ? content.getChildAt(0) : content;
        root.setFitsSystemWindows(true);
        root.requestApplyInsets();
    }

    /** As setupDisplay, and the window resizes for the soft keyboard. */
    public static void adjustActivityDisplay(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setupDisplay(activity);
    }

    /** Scrolls the content back to the given vertical offset (0 = top) before the screen is left. */
    public static void restoreDisplay(Activity activity, float scrollOffset) {
        activity.findViewById(android.R.id.content).scrollTo(0, (int) scrollOffset);
    }
}
