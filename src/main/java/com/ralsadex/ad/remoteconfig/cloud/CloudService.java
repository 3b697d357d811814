/*
 * Fetches on/off config switches for a list of keys from a remote server and turns the JSON reply
 * into Entry objects. requestConfigs joins the keys and lets Params fill the form fields.
 * sendRequest then posts them and parses the reply. Server choice and logging come from the static
 * HttpApi flags, which are read on every call. Failures inside sendRequest are sent as
 * "ad_config_fail" statistic events, and the caller then gets null or a partial list.
 */
package com.ralsadex.ad.remoteconfig.cloud;

import android.content.Context;
import android.util.Log;

import com.ralsadex.ad.remoteconfig.cloud.utils.NetUtil;
import com.ralsadex.ad.remoteconfig.info.Entry;
import com.ralsadex.ad.remoteconfig.statistic.StatisticApi;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CloudService {
    /**
     * Error type 1 covers a non-200 status and any exception. Type 2 covers a reply whose "code"
     * is not "0".
     */
    private static final int ERROR_TYPE_REQUEST = 1;
    private static final int ERROR_TYPE_RESPONSE_CODE = 2;

    public static List<Entry> getConfigs(Context context, List<String> keys, Params params) {
        return requestConfigs(context, keys, params);
    }

    /**
     * Null or empty keys return null before any request is sent or any failure is reported.
     */
    private static List<Entry> requestConfigs(Context context, List<String> keys, Params params) {
        String keysParams = joinKeys(keys);

        if (keysParams == null) {
            return null;
        }

        HashMap<String, String> parmaMap = new HashMap<>();
        params.fillParams(context, keysParams, parmaMap);

        return sendRequest(context, parmaMap);
    }

    private static List<Entry> sendRequest(Context context, HashMap<String, String> parmaMap) {

        InputStream is = null;
        List<Entry> result = null;
        HttpURLConnection connection = null;

        try {

            if(HttpApi.logEnabled) {
                if (parmaMap != null) {
                    Log.i("ad_config", "params:" + parmaMap.toString());
                }
            }

            final String realPath;

            // useTestServer takes precedence. Otherwise the ad.config.server system property, when
            // set, replaces BASE_URL, and KEYS_PATH is appended in both cases.
            if (HttpApi.useTestServer) {
                realPath = HttpApi.TEST_BASE_URL + HttpApi.KEYS_PATH;
            } else {
                realPath = System.getProperty(HttpApi.SERVER_PROPERTY, HttpApi.BASE_URL) + HttpApi.KEYS_PATH;
            }

            connection = NetUtil.openConnection(realPath);

            connection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded; charset=UTF-8");
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);

            String query = NetUtil.buildQuery(parmaMap);

            connection.getOutputStream().write(query.getBytes());
            int status = connection.getResponseCode();
            if(HttpApi.logEnabled) {
                Log.i("ad_config", "path:" + realPath);

                if (parmaMap != null) {
                    Log.i("ad_config", "status:" + status);
                }
            }
            // Any status other than 200, other 2xx codes included, is reported with the status as
            // the code and returns null.
            switch (status) {
                case 200:
                    break;

                default:
                    reportFailure(context, String.valueOf(ERROR_TYPE_REQUEST), String.valueOf
                            (status));
                    return result;
            }
            is = connection.getInputStream();
            JSONObject jo = NetUtil.readJson(is);
            if(HttpApi.logEnabled) {
                if (parmaMap != null) {
                    Log.i("ad_config", "result:" + jo.toString());
                }
            }
            // A missing "code" field throws, and the catch below reports it as type 1.
            String code = jo.getString("code");

            if (!code.equals("0")) {
                reportFailure(context, String.valueOf(ERROR_TYPE_RESPONSE_CODE), code);
                return result;
            }

            // result exists only from here on, so an exception inside the loop returns the entries
            // parsed so far instead of null.
            result = new ArrayList<>();
            JSONObject data = jo.getJSONObject("data");
            JSONArray ja = data.getJSONArray("configuration");
            int length = ja.length();

            for (int i = 0; i < length; i ++) {
                JSONObject jsonEntry = ja.getJSONObject(i);
                String key = jsonEntry.getString("key");
                // Boolean.valueOf gives true only for "true" in any letter case, so "1" or "yes"
                // become false.
                Boolean value = Boolean.valueOf(jsonEntry.getString("value"));
                Entry entry = new Entry(key, value);
                result.add(entry);
            }
        } catch (Exception e) {
            if(HttpApi.logEnabled) {
                if (parmaMap != null) {
                    Log.i("ad_config", "error:" + e.toString());
                }
            }
            reportFailure(context, String.valueOf(ERROR_TYPE_REQUEST), e.getMessage());
        } finally {
            // The stream and the connection are released on every path, including the early
            // returns.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            if(connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

    /**
     * The event carries the error type, the code, a fixed SDK version string and the current
     * network type.
     */
    private static void reportFailure(Context context, String errorType, String code) {
        HashMap<String, String> params = new HashMap<>();
        params.put("errorType", errorType);
        params.put("code", code);
        params.put("sdkVc", "1.0.1.7");
        params.put("network", NetUtil.getNetworkType(context));
        StatisticApi.getInstance().onEvent("ad_config_fail", params);
    }

    /**
     * Puts "|" only between keys: ["a", "b", "c"] gives "a|b|c", and a single key gives itself.
     * Null or empty input gives null.
     */
    private static String joinKeys(List<String> keys) {
        if (keys == null || keys.size() == 0) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        int length = keys.size();

        for (int i = 0; i < length - 1; i ++) {
            builder.append(keys.get(i));
            builder.append("|");
        }

        builder.append(keys.get(length - 1));
        return builder.toString();
    }
}
