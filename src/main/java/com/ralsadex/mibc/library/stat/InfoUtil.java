/*
 * Static helpers that read device, carrier and app values for push payloads, mostly by delegating
 * to base utilities, plus two thin JSON setters. System properties are read by reflection. Any
 * failure there becomes an empty string, so callers get "" instead of an exception.
 */
package com.ralsadex.mibc.library.stat;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.ralsadex.base.SystemUtils;
import com.ralsadex.base.TelephonyManagerUtil;
import com.ralsadex.mibc.common.library.TCommon;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device and app fields sent with push registrations and logs.
 */
public class InfoUtil {

    /** A device set aside from push and analytics: system property persist.sys.mibc.whitelist = 1. */
    public static boolean isInWhiteList() {
        // Only the exact value "1" counts; an absent or unreadable property reads as "" and gives
        // false.
        return "1".equals(systemProperty("persist.sys.mibc.whitelist"));
    }

    public static void concatJson(JSONObject json, String key, String value) throws JSONException {
        // With org.json, a null value removes the key instead of storing null.
        json.put(key, value);
    }

    public static void concatJson(JSONObject json, String key, int value) throws JSONException {
        json.put(key, value);
    }

    public static String imei(Context context) {
        return TelephonyManagerUtil.getImei(context);
    }

    public static String imsi(Context context) {
        return TelephonyManagerUtil.getSubscriberId(context);
    }

    public static String mac(Context context) {
        return SystemUtils.getMacAddress(context);
    }

    /** The device UUID shared by the maker's apps (TCommon). */
    public static String uuid(Context context) {
        return TCommon.getUuid();
    }

    public static String serialNo(Context context) {
        return Build.SERIAL;
    }

    public static int appVersionCode(Context context) {
        return SystemUtils.getVersionCode(context);
    }

    public static String appVersionName(Context context) {
        return SystemUtils.getVersionName(context);
    }

    /** The device's customisation reference (curef), "" when absent. */
    public static String CU() {
        return systemProperty("ro.tct.curef");
    }

    public static String CU_VERSION() {
        return Build.VERSION.INCREMENTAL;
    }

    public static String getNetworkOperatorName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without a telephony service the result is ""; otherwise it is whatever the operator
        // reports, which may also be empty.
        return tm == null ? "" : tm.getNetworkOperatorName();
    }

    private static String systemProperty(String key) {
        try {
            // SystemProperties is a hidden platform class, hence the reflective lookup; get is
            // static, so the receiver is null.
            Object value = Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, key);
            return value == null ? "" : (String) value;
        } catch (Exception e) {
            return "";
        }
    }
}
