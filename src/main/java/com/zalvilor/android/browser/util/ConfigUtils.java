package com.zalvilor.android.browser.util;

import android.content.Context;
import android.text.TextUtils;

/**
 * The server token and the configured translate URL, kept in the app's default preferences.
 */
public class ConfigUtils {

    private static final String KEY_TOKEN = "token";
    private static final String KEY_TOKEN_UPDATE_TIME = "token_update_time";
    private static final String KEY_TRANSLATE_URL = "translate_url";

    public static String getToken() {
        return SharedPreferencesUtils.getString(KEY_TOKEN, "");
    }

    public static void saveToken(String token) {
        SharedPreferencesUtils.putString(KEY_TOKEN, token);
    }

    public static boolean isTokenAvailable() {
        return !TextUtils.isEmpty(getToken());
    }

    /** Records when the token was last received. */
    public static void markTokenUpdated(Context context) {
        SharedPreferencesUtils.putLong(KEY_TOKEN_UPDATE_TIME, System.currentTimeMillis());
    }

    public static String getTranslateUrl() {
        return SharedPreferencesUtils.getString(KEY_TRANSLATE_URL, "");
    }
}
