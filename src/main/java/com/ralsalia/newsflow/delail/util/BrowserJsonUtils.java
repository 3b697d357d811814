/*
 * Wraps Gson to turn objects and maps into JSON text and to turn JSON back into objects or lists.
 * Output is logged through Logger when DebugUtils reports debug mode. When parsing fails, the
 * stack trace is printed and null is returned, so callers must check for null.
 */
package com.ralsalia.newsflow.delail.util;

import android.text.TextUtils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ralsalia.newsflow.delail.util.log.Logger;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class BrowserJsonUtils {
    private static final String TAG = BrowserJsonUtils.class.getSimpleName();

    public static String toJson(Object obj) {
        // A new Gson is built on each call. Any field whose name contains "id" is left out, and so
        // is any value whose class name contains "BeanMMMM". The match is a plain substring test,
        // so "width" and "videoUrl" are dropped as well.
        String json = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                return f.getName().contains("id");
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return clazz.getName().contains("BeanMMMM");
            }
        }).create()
                .toJson(obj);
        if (DebugUtils.isDebug()) {
            Logger.verbose(json);
        }
        return json;
    }

    public static <T> T fromJson(String json, Class<T> obj) {
        T gsonToClass = null;
        // Empty or null text, or a null target class, skips parsing and returns null.
        if (!TextUtils.isEmpty(json) && obj != null) {
            try {
                Gson gson = new Gson();
                gsonToClass = gson.fromJson(json, obj);
            } catch (Exception e) {
                if (DebugUtils.isDebug()) {
                    Logger.verbose("转换错误：" + e.getMessage());
                }
                e.printStackTrace();
            }
        }

        return gsonToClass;
    }

    public static <T> List<T> fromJsonArray(String json, Class<T[]> obj) {
        List<T> gsonToClass = null;
        try {
            Gson gson = new Gson();
            // Arrays.asList wraps the parsed array in a fixed-size list backed by it. Any
            // exception, including one from null or malformed text, is caught and leaves the
            // result null.
            gsonToClass = Arrays.asList(gson.fromJson(
                    json, obj));
        } catch (Exception e) {
            if (DebugUtils.isDebug()) {
                Logger.verbose("转换错误：" + e.getMessage());
            }
            e.printStackTrace();
        }

        return gsonToClass;
    }

    public static String mapToJson(Map map) {
        // With complex key serialization, maps with object keys are written as arrays of key/value
        // pairs instead of using each key's toString. String keys still give a plain object.
        // Unlike toJson, no fields are excluded here.
        String json = new GsonBuilder()
                .enableComplexMapKeySerialization()
                .create()
                .toJson(map);
        if (DebugUtils.isDebug()) {
            Logger.verbose("==============" + json);
        }
        return json;
    }
}
