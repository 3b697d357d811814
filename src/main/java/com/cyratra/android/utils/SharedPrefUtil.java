/*
 * Persists a string map per track header and reads it back: saveHeaders writes the whole map as
 * one JSON object string under "headers_" plus the track header, replacing any earlier map, and
 * getHeaders parses that string into a new HashMap. Both methods use the same private preferences
 * file through prefs. A header never saved gives an empty map, not null.
 */
package com.cyratra.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Response headers kept per track header, as one JSON object each, in the SDK's preferences.
 */
public class SharedPrefUtil {

    private static final String PREFS = "cyratra_sdk_prefs";
    private static final String HEADERS_KEY = "headers_";

    public static Map<String, String> getHeaders(Context context, String trackHeader) {
        Map<String, String> headers = new HashMap<>();
        String json = prefs(context).getString(HEADERS_KEY + trackHeader, null);
        if (json != null) {
            try {
                JSONObject object = new JSONObject(json);
                for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    headers.put(key, object.getString(key));
                }
            } catch (Exception e) {
                // A parse failure is only logged; keys read before it stay in the map, so the
                // result can be partial.
                Logger.e("SharedPrefUtil", "getHeaders: " + e.getMessage());
            }
        }
        return headers;
    }

    public static void saveHeaders(Context context, Map<String, String> headers, String trackHeader) {
        prefs(context).edit().putString(HEADERS_KEY + trackHeader, new JSONObject(headers).toString()).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
