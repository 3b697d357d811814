/*
 * Always posts a junk notification that states intervalMillis in whole days, then returns true.
 */
package com.ralsadex.clean.plugin.notification.job;

import android.content.Context;

import com.ralsadex.clean.plugin.R;
import com.ralsadex.clean.plugin.notification.utils.NotificationUtils;

import java.util.concurrent.TimeUnit;

public class JunkTimeJob extends JobTask {
    @Override
    public boolean showNotification(Context context) {
        if (message == null) {
            message = context.getResources().getString(R.string.clean_plugin_nc_junk_tip4);
        }
        // An intervalMillis of 172,800,000 fills in 2. The substituted text overwrites message.
        message = message.replaceFirst("%1\\$s", "" + TimeUnit.MILLISECONDS.toDays(intervalMillis));
        NotificationUtils.showNotification(context, R.drawable.clean_plugin_clean, R.drawable.clean_plugin_clean2, message,
                context.getPackageName() + ACTION_JUNK);
        return true;
    }
}
