/*
 * A single push action report. The builder takes the caller's app id, action code and message id,
 * and extra(context) fills in device, locale, version and time fields. toJsonString puts all of
 * them, plus the library's version name, into one JSON object for NetworkManager.sendActive. The
 * builder mutates and returns one entity object, so it must not be reused for a second report.
 */
package com.ralsadex.mibc.library.stat;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.ralsadex.mibc.library.BuildConfig;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One push action log (10 manual active, 20 auto active, 50 notification click), sent to the log
 * endpoint.
 */
public class PushActionEntity {
    private String appId;
    private String action;
    private int messageId;
    private String androidId;
    private String model;
    private String language;
    private String countryCode;
    private int appVersionCode;
    private int osVersionCode;
    private long time;

    public String toJsonString() throws JSONException {
        JSONObject json = new JSONObject();
        InfoUtil.concatJson(json, "appId", appId);
        // action is a String, so a code such as "50" is sent as a JSON string, not a number.
        InfoUtil.concatJson(json, "action", action);
        InfoUtil.concatJson(json, "messageId", messageId);
        InfoUtil.concatJson(json, "androidId", androidId);
        InfoUtil.concatJson(json, "model", model);
        InfoUtil.concatJson(json, "language", language);
        // The key is geoCountryCode, but the value comes from the default locale's country, not
        // from a location.
        InfoUtil.concatJson(json, "geoCountryCode", countryCode);
        InfoUtil.concatJson(json, "appVersionCode", appVersionCode);
        InfoUtil.concatJson(json, "osVersionCode", osVersionCode);
        InfoUtil.concatJson(json, "sdkVersion", BuildConfig.VERSION_NAME);
        // time is put directly as a long, because concatJson takes only String and int values.
        json.put("time", time);
        return json.toString();
    }

    public static class Builder {
        private final PushActionEntity entity = new PushActionEntity();

        public Builder appId(String appId) {
            entity.appId = appId;
            return this;
        }

        public Builder action(String action) {
            entity.action = action;
            return this;
        }

        public Builder messageId(int messageId) {
            entity.messageId = messageId;
            return this;
        }

        /**
         * Call this before build; otherwise these fields stay null or zero, including time. The
         * timestamp is taken here, not when the report is sent.
         */
        public Builder extra(Context context) {
            entity.androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            entity.model = Build.MODEL;
            // An English (US) locale gives "en" here and "US" on the next line.
            entity.language = Locale.getDefault().getLanguage();
            entity.countryCode = Locale.getDefault().getCountry();
            entity.appVersionCode = InfoUtil.appVersionCode(context);
            entity.osVersionCode = Build.VERSION.SDK_INT;
            entity.time = System.currentTimeMillis();
            return this;
        }

        public PushActionEntity build() {
            return entity;
        }
    }
}
