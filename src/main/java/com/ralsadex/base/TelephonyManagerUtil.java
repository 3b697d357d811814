/*
 * Resolves telephony identifiers (device ID/IMEI, IMSI and SIM country) from TelephonyManager, and
 * does not query it on API 23+ unless READ_PHONE_STATE is granted. Device IDs and IMEIs are kept
 * in preferences through PrefsUtils under two keys. getImei, and getDeviceIdentifier on API 23+,
 * read those caches before querying. When no telephony ID is available, getDeviceIdentifier falls
 * back to "AID_" plus the ANDROID_ID from SystemUtils, a prefix that isFallbackId recognises.
 */
package com.ralsadex.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.wcc.framework.util.PrefsUtils;

public class TelephonyManagerUtil {
	private static final String DEVICE_ID_CACHE_KEY = "DEVICE_ID_CACHE";
	private static final String DEVICE_IMEI_CACHE_KEY = "DEVICE_IMEI_CACHE";


	/**
	 * On API 23+ a cached ID is returned at once. With the permission granted, the telephony ID
	 * (or the AID_ fallback) is returned and cached, so later calls keep returning it even after
	 * the permission is revoked. Without the permission, telephony is skipped and the AID_ value
	 * is returned but not cached, so the check runs again on the next call. Below 23 the device-ID
	 * cache is neither read nor written. Returns null when both sources are empty.
	 */
	public static String getDeviceIdentifier(Context context) {
		final String authorizedDeviceId;

		// 6.0版本以上需要询问用户允许
		boolean needReadPhoneState = false;
		// 只有6.0以上且已获得权限时才缓存设备ID
		boolean shouldCacheDeviceId = false;
		if (SystemUtils.isSdkAtLeast(23)) {
			// 6.0以上版本
			String deviceId = getCachedDeviceId(context);

			if (!TextUtils.isEmpty(deviceId)) {
				return deviceId;
			}

			// 6.0以上的版本获取,检查是允许的
			if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
				shouldCacheDeviceId = true;
			} else {
				needReadPhoneState = true;
			}
		}

		if (!needReadPhoneState) {
			TelephonyManager tm;
			tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			authorizedDeviceId = tm.getDeviceId();

			// A non-empty device ID is also stored as the IMEI, so getImei can later serve it from
			// cache.
			if (!TextUtils.isEmpty(authorizedDeviceId)) {
				// IMEI 缓存起来
				cacheImei(context, authorizedDeviceId);
			}
		} else {
			authorizedDeviceId = null;
		}

		String deviceId;

		if (TextUtils.isEmpty(authorizedDeviceId)) {
			// 使用系统分配的ANDROID_ID, ANDROID_ID是系统首次启动自动生成，后面就不会改变，除非系统被重置
			String androidId = SystemUtils.getAndroidId(context);
			if (!TextUtils.isEmpty(androidId)) {
				deviceId = "AID_" + androidId;
			} else {
				deviceId = null;
			}
		} else {
			deviceId = authorizedDeviceId;
		}

		if (!TextUtils.isEmpty(deviceId) && shouldCacheDeviceId) {
			// 写入缓存
			cacheDeviceId(context, deviceId);
		}

		//noinspection ConstantConditions
		return deviceId;
	}

	/**
	 * 获取IMEI
	 */
	public static String getImei(Context context) {
		// Serves the cached IMEI when present. On API 23+ without the permission it returns ""
		// rather than null; otherwise it queries TelephonyManager and caches only a non-empty
		// result.
		String imei = getCachedImei(context);

		if (TextUtils.isEmpty(imei)) {
			// 6.0以上版本
			if (SystemUtils.isSdkAtLeast(23) && ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED){
				return "";
			} else {
				TelephonyManager telephonyManager
						= (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				imei = telephonyManager.getDeviceId();
				if (!TextUtils.isEmpty(imei)) {
					// IMEI 缓存起来
					cacheImei(context, imei);
				}
			}
		}

		//noinspection ConstantConditions
		return imei;
	}

	/**
	 * 是否是备用ID
	 */
	public static boolean isFallbackId(String candidate) {
		// True only for a non-empty value carrying one of the two fallback prefixes.
		return !TextUtils.isEmpty(candidate)
				&& (candidate.startsWith("AID_") || candidate.startsWith("UUID_"));
	}

	/**
	 * 获取数据运营商卡的国家
	 */
	@SuppressWarnings("ConstantConditions")
	public static String getSimCountry(Context context) {
		// Returns null on API 23+ without READ_PHONE_STATE instead of querying.
		if (SystemUtils.isSdkAtLeast(23)
				&& ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED){
			return null;
		} else {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm.getSimCountryIso();
		}
	}

	public static String getCachedDeviceId(Context context) {
		return PrefsUtils.getString(context, DEVICE_ID_CACHE_KEY);
	}

	public static void cacheDeviceId(Context context, String deviceId) {
		PrefsUtils.putString(context, DEVICE_ID_CACHE_KEY, deviceId);
	}

	static void cacheImei(Context context, String imei) {
		PrefsUtils.putString(context, DEVICE_IMEI_CACHE_KEY, imei);
	}

	static String getCachedImei(Context context) {
		return PrefsUtils.getString(context, DEVICE_IMEI_CACHE_KEY);
	}

	/**
	 * 获取IMSI
	 *
	 */
	@SuppressWarnings("ConstantConditions")
	public static String getSubscriberId(Context context) {
		// As with the SIM country, returns null on API 23+ without READ_PHONE_STATE.
		if (SystemUtils.isSdkAtLeast(23)
				&& ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED){
			return null;
		} else {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm.getSubscriberId();
		}
	}

}
