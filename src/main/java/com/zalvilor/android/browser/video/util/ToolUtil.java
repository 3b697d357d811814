package com.zalvilor.android.browser.video.util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

public final class ToolUtil {

    private ToolUtil() {
    }

    /**
     * The screen size in pixels, width as x and height as y.
     */
    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
