package com.cyratra.android.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns a string into the value to put in a JSON body: a JSON object or array when the string
 * holds one, else the string itself (JSONObject.NULL for null).
 */
public class JSONUtils {

    public static Object toJsonValue(String value) {
        if (value == null) return JSONObject.NULL;
        String trimmed = value.trim();
        try {
            if (trimmed.startsWith("{")) return new JSONObject(trimmed);
            if (trimmed.startsWith("[")) return new JSONArray(trimmed);
        } catch (Exception e) {
            // not JSON: sent as text
        }
        return value;
    }
}
