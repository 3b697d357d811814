/*
 * Posts a cooling notification when the temperature from CpuCoolMaster reaches threshold, and
 * returns whether it posted one.
 */
package com.ralsadex.clean.plugin.notification.job;

import android.content.Context;
import android.util.Log;

import com.ralsadex.clean.plugin.R;
import com.ralsadex.clean.plugin.cupcool.CpuCoolMaster;
import com.ralsadex.clean.plugin.notification.utils.NotificationUtils;
import com.ralsadex.clean.plugin.statistic.StatisticApi;

public class CoolSizeJob extends JobTask {

    @Override
    public boolean showNotification(Context context) {
        int term = CpuCoolMaster.getInstance().getTemperature(context);
        if (StatisticApi.debugEnabled) {
            Log.i(StatisticApi.logTag, "nextJob:" + jobName + " Term:" + term);
        }
        // The bound is inclusive. With threshold 45, a reading of 45 notifies and 44 does not.
        // Unlike the boost message, no value is filled into this text.
        if (term >= threshold) {
            if (message == null) {
                message = context.getResources().getString(R.string.clean_plugin_nc_cpu_tip2);
            }
            NotificationUtils.showNotification(context, R.drawable.clean_plugin_cpu, R.drawable.clean_plugin_cpu2, message,
                    context.getPackageName() + ACTION_COOL);
            return true;
        }
        return false;
    }
}
