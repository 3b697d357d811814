package com.zalvilor.android.browser.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

/**
 * Shows a dialog unless the activity it belongs to is finishing or destroyed (showing it then
 * would throw BadTokenException).
 */
public class DialogUtils {

    public static void showDialog(Context context, Dialog dialog) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }
        dialog.show();
    }
}
