package com.zalvilor.android.adsdk.ads.mediator.platform;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Null-safe reads of the config JSON: a missing or broken value gives null, "" or 0.
 */
public class JsonUtil {
    public static JSONObject parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getString(JSONObject json, String key) {
        return json == null || key == null ? "" : json.optString(key, "");
    }

    public static int getInt(JSONObject json, String key) {
        return json == null || key == null ? 0 : json.optInt(key, 0);
    }
}
