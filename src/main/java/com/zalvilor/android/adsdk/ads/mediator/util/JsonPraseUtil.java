package com.zalvilor.android.adsdk.ads.mediator.util;

import com.zalvilor.android.adsdk.ads.mediator.platform.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Null-safe JSON reads of the SDK's config and ad answers.
 */
public class JsonPraseUtil {

    /** Null for empty or broken JSON. */
    public static JSONObject praseJsonStr(String json) {
        return JsonUtil.parse(json);
    }

    /** The numbers of a JSON array such as "[3,1]"; an unreadable text gives an empty array. */
    public static int[] getIntArray(String json) {
        try {
            JSONArray array = new JSONArray(json);
            int[] values = new int[array.length()];
            for (int i = 0; i < values.length; i++) {
                values[i] = array.getInt(i);
            }
            return values;
        } catch (Exception e) {
            return new int[0];
        }
    }

    public static String getStr4JsonObj(JSONObject json, String key) {
        return JsonUtil.getString(json, key);
    }

    public static int getInt4JsonObj(JSONObject json, String key) {
        return JsonUtil.getInt(json, key);
    }
}
