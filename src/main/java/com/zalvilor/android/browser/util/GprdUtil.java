package com.zalvilor.android.browser.util;

import android.content.Context;

import com.calsario.sdk.StatisticsSdk;

/**
 * The user's privacy (GDPR) consent as the app sees it. Statistics and analytics events are sent
 * only with consent; ads only with consent once the ad SDKs were set up for it.
 */
public class GprdUtil {

    private static volatile boolean adsInitialized;

    public static boolean isPrivacyAgreed() {
        return SharedPreferencesUtils.getInt(SharedPreferencesUtils.PRIVACY_AGREED, 0) == 1;
    }

    public static boolean isAllowed() {
        return isPrivacyAgreed();
    }

    public static boolean isAdAllowed() {
        return adsInitialized && isPrivacyAgreed();
    }

    /** Records the consent and starts what waits for it. */
    public static void onPrivacyAgreed(Context context) {
        SharedPreferencesUtils.putInt(SharedPreferencesUtils.PRIVACY_AGREED, 1);
        StatisticsSdk.setEnable(true);
        initAds(context);
    }

    /** Records the withdrawal and stops statistics and ads. */
    public static void onPrivacyRevoked(Context context) {
        SharedPreferencesUtils.putInt(SharedPreferencesUtils.PRIVACY_AGREED, 0);
        StatisticsSdk.setEnable(false);
        adsInitialized = false;
    }

    /** Sets the ad SDKs up once consent is given. */
    private static void initAds(Context context) {
        adsInitialized = true;
        com.zalvilor.android.browser.ad.ADInitUtil.init(context);
    }
}
