/*
 * Static helpers that read SIM, operator, system-property and package details for the request
 * fields. Most of them return an empty string instead of throwing when a lookup fails, and
 * getSystemFlag falls back to "NOTSYSTEM". getMcc and getMnc each query the operator separately
 * through getOperator.
 */
package com.ralsadex.ad.remoteconfig.cloud.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.ralsadex.mibc.common.library.TCommon;

import java.lang.reflect.Method;
import java.util.Locale;

public class InfosUtil {
    /**
     * Uses the SIM's ISO country code. When that is null or empty, it falls back to the default
     * locale's country.
     */
    public static String getSimCountry(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String country = tm.getSimCountryIso();
        if (country == null || country.isEmpty()) {
            country = Locale.getDefault().getCountry();
        }
        return country;
    }

    /**
     * Prefers the SIM operator and falls back to the registered network operator when that is
     * empty. Any exception leaves "".
     */
    public static String getOperator(Context context) {
        String operator = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            operator = tm.getSimOperator();
            if (isEmpty(operator)) {
                operator = tm.getNetworkOperator();
            }
        } catch (Exception e) {
        }
        return operator;
    }

    /**
     * The first three characters of the operator string are the MCC: "31026" gives "310", and
     * shorter strings give "".
     */
    public static String getMcc(Context context) {
        String mcc = "";
        String operator = getOperator(context);
        if (!isEmpty(operator) && operator.length() >= 3)
            mcc = operator.substring(0, 3);
        return mcc;
    }

    public static String getMnc(Context context) {
        String mnc = "";
        String operator = getOperator(context);
        // The MNC is everything after the first three characters and needs at least five
        // characters in total: "31026" gives "26", "310260" gives "260" and "3102" gives "".
        if (!isEmpty(operator) && operator.length() >= 5)
            mnc = operator.substring(3, operator.length());
        return mnc;
    }

    /**
     * Reads a system property through reflection on the hidden SystemProperties class. A null
     * result or any reflection failure gives "", and each failure prints a stack trace.
     */
    public static String getCurefValue() {
        String pm = "android.os.SystemProperties";
        try {
            Class<?> c = Class.forName(pm);
            Method get = c.getMethod("get", new Class<?>[] {String.class});
            // static method, the receiver is ignored
            Object obj = new Object();
            Object value = get.invoke(obj, new Object[] {"ro.tct.curef"});
            return value == null ? "" : (String) value;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static String getVersionName(Context context) {
        String versionName = "";

        PackageManager pm = context.getApplicationContext().getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    public static String getVersionCode(Context context) {
        String versionCode = "";

        PackageManager pm = context.getApplicationContext().getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            // The integer versionCode is returned as text, or "" only when the package lookup
            // fails.
            versionCode = String.valueOf(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    public static String getSystemFlag(Context context) {
        String pkName = context.getPackageName();
        PackageManager pm = context.getApplicationContext().getPackageManager();
        try {
            ApplicationInfo info = pm.getPackageInfo(pkName, 0).applicationInfo;
            // Only the FLAG_SYSTEM bit decides the result, and an exception falls through to
            // "NOTSYSTEM".
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                return "SYSTEM";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "NOTSYSTEM";
    }

    public static String getAndroidId(Context context) {
        String androidId = "";
        try {
            // The Android ID is passed through TCommon.hashText before use, and any Throwable
            // leaves "".
            androidId = TCommon.hashText(Settings.Secure.getString(context.getContentResolver(), Settings
                    .Secure.ANDROID_ID));
        } catch (Throwable ignore) {
        }
        return androidId;
    }
}
