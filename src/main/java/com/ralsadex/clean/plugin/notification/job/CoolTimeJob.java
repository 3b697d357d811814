/*
 * Always posts a cooling notification and returns true. It uses message, or a resource string when
 * message is null.
 */
package com.ralsadex.clean.plugin.notification.job;

import android.content.Context;

import com.ralsadex.clean.plugin.R;
import com.ralsadex.clean.plugin.notification.utils.NotificationUtils;

public class CoolTimeJob extends JobTask {
    @Override
    public boolean showNotification(Context context) {
        // The fallback string is loaded once and kept in message for later calls.
        if (message == null) {
            message = context.getResources().getString(R.string.clean_plugin_result_8002_content);
        }
        NotificationUtils.showNotification(context, R.drawable.clean_plugin_cpu, R.drawable.clean_plugin_cpu2, message,
                context.getPackageName() + ACTION_COOL);
        return true;
    }
}
