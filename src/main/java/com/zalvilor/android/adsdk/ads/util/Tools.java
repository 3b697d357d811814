package com.zalvilor.android.adsdk.ads.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.zalvilor.android.adsdk.BuildConfig;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device and app fields sent with every ad request and report, and the openers of ad targets.
 */
public class Tools {

    /**
     * Builds the same ten string entries on each call, read fresh from the context, Build and the
     * default Locale; model and brand pass through String.valueOf, so a null value becomes the
     * text "null".
     */
    public static Map<String, String> getDefaultParams(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("pkg", context.getPackageName());
        params.put("appVer", getVersionName(context));
        params.put("sdkVer", BuildConfig.VERSION_NAME);
        params.put("os", "android");
        params.put("osVer", Build.VERSION.RELEASE);
        params.put("model", String.valueOf(Build.MODEL));
        params.put("brand", String.valueOf(Build.BRAND));
        params.put("lang", Locale.getDefault().getLanguage());
        params.put("country", Locale.getDefault().getCountry());
        params.put("deviceId", getAndroidId(context));
        return params;
    }

    /**
     * If a put throws, the error is logged and the object comes back with whatever keys were
     * already in it.
     */
    public static JSONObject getRepoBaseJson(Context context) {
        JSONObject json = new JSONObject();
        try {
            // The app id is read from shared preferences under app_id, with NIL when it was never
            // stored.
            json.put("appId", SharedPreferenceUtils.getValueOfSharedPreferences(context, "app_id", "NIL"));
            for (Map.Entry<String, String> entry : getDefaultParams(context).entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
            json.put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            L.e(e);
        }
        return json;
    }

    /**
     * Opens the app's page in the given store app; without that store, the url is opened in a
     * browser.
     */
    public static void openStore(Context context, String url, String packageName, String storePackage) {
        if (!TextUtils.isEmpty(packageName) && Utils.isPackageInstall(context, storePackage)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            intent.setPackage(storePackage);
            // The new-task flag lets this start from a context that is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
                // Returning here skips the browser fallback; if the store cannot open the page,
                // control drops through to the url below.
                return;
            } catch (Exception e) {
                L.e(e);
            }
        }
        // An empty url ends the call with nothing opened.
        if (!TextUtils.isEmpty(url)) {
            openBrowser(context, url);
        }
    }

    public static void openBrowser(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            L.e_r(e, "open browser error: %1$s", url);
        }
    }

    private static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionName can be null, which String.valueOf turns into "null"; any failure of the
            // lookup gives an empty string instead.
            return String.valueOf(info.versionName);
        } catch (Exception e) {
            return "";
        }
    }

    private static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A missing ANDROID_ID is sent as NIL.
        return id == null ? "NIL" : id;
    }
}
