/*
 * Clears the window flag behind coloured or translucent system bars on an activity, choosing the
 * flag by API level.
 */
package com.ralsalia.newsflow.delail.util;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

public class SystemTintBarUtils {

    public static void clearTintBarFlags(Activity activity) {
        // From API 21 the draws-system-bar-backgrounds flag is cleared. On 19 and 20 the
        // translucent-status flag is cleared instead. Below 19 nothing changes, and activity must
        // be non-null only from 19 up.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else if (Build.VERSION.SDK_INT >= 19) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
