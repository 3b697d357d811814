/*
 * Always posts a boost notification that states intervalMillis as a whole number of days, then
 * returns true.
 */
package com.ralsadex.clean.plugin.notification.job;

import android.content.Context;

import com.ralsadex.clean.plugin.R;
import com.ralsadex.clean.plugin.notification.utils.NotificationUtils;

import java.util.concurrent.TimeUnit;

public class BoostTimeJob extends JobTask {
    @Override
    public boolean showNotification(Context context) {
        if (message == null) {
            message = context.getResources().getString(R.string.clean_plugin_result_3003_title);
        }
        // toDays truncates, so 259,200,000 ms gives 3 and 100,000,000 ms gives 1. The substituted
        // text is stored back into message.
        message = message.replaceFirst("%1\\$s", "" + TimeUnit.MILLISECONDS.toDays(intervalMillis));
        NotificationUtils.showNotification(context, R.drawable.clean_plugin_speed, R.drawable.clean_plugin_speed2, message,
                context.getPackageName() + ACTION_BOOST);
        return true;
    }
}
