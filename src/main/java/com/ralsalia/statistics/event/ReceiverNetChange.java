/*
 * On every broadcast it receives, reports the current network type from PhoneStateUtil to
 * StatisticManager.update, whatever the result of the connectivity check.
 */
package com.ralsalia.statistics.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsalia.statistics.util.PhoneStateUtil;

public class ReceiverNetChange extends BroadcastReceiver {
    public ReceiverNetChange() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (InnAndroidUtil.isNetworkConnected(context)) {

        }
        StatisticManager.update(PhoneStateUtil.getNetworkType(context));
    }
}
