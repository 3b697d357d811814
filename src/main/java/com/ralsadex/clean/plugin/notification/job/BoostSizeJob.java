/*
 * Raises a boost notification when the share of memory not in use falls below threshold, and
 * returns whether it posted one. The free percentage is written into the message.
 */
package com.ralsadex.clean.plugin.notification.job;

import android.content.Context;
import android.util.Log;

import com.ralsadex.clean.plugin.R;
import com.ralsadex.clean.plugin.boost.BoostMaster;
import com.ralsadex.clean.plugin.notification.utils.NotificationUtils;
import com.ralsadex.clean.plugin.statistic.StatisticApi;

public class BoostSizeJob extends JobTask {
    @Override
    public boolean showNotification(Context context) {
        // The usage percentage becomes a free percentage, so a usage of 85 gives a term of 15.
        int term = 100 - BoostMaster.getInstance().getMemoryUsagePercent(context);
        if (StatisticApi.debugEnabled) {
            Log.i(StatisticApi.logTag, "nextJob:" + jobName + " Term:" + term);
        }
        // The test is strict. With threshold 20, a term of 15 posts "15%", while a term of exactly
        // 20 posts nothing.
        if (term < threshold) {
            if (message == null) {
                message = context.getResources().getString(R.string.clean_plugin_nc_boost_tip1);
            }
            // replaceFirst takes a regex, so the '$' is escaped to match the literal placeholder
            // %1$s.
            String text = message.replaceFirst("%1\\$s", term + "%");
            NotificationUtils.showNotification(context, R.drawable.clean_plugin_speed, R.drawable.clean_plugin_speed2, text,
                    context.getPackageName() + ACTION_BOOST);
            return true;
        }
        return false;
    }

}
