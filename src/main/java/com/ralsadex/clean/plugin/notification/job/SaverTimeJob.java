/*
 * Always posts a battery-saver notification with the ACTION_SAVER suffix and returns true. It
 * reads neither threshold nor intervalMillis, only message or its resource fallback.
 */
package com.ralsadex.clean.plugin.notification.job;

import android.content.Context;

import com.ralsadex.clean.plugin.R;
import com.ralsadex.clean.plugin.notification.utils.NotificationUtils;

public class SaverTimeJob extends JobTask {
    @Override
    public boolean showNotification(Context context) {
        if (message == null) {
            message = context.getResources().getString(R.string.clean_plugin_boost_tips_battery);
        }
        NotificationUtils.showNotification(context, R.drawable.clean_plugin_battery, R.drawable.clean_plugin_battery2, message,
                context.getPackageName() + ACTION_SAVER);
        return true;
    }
}
