package com.zalvilor.android.browser.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Device id and mobile country code.
 */
public class TelephonyManagerUtil {

    /** The device's ANDROID_ID (the IMEI is not readable by apps since Android 10). */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The SIM operator's MCC, e.g. "262"; the configuration's MCC when there is no SIM. */
    public static String getMcc(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        if (operator != null && operator.length() >= 3) {
            return operator.substring(0, 3);
        }
        return String.valueOf(context.getResources().getConfiguration().mcc);
    }
}
