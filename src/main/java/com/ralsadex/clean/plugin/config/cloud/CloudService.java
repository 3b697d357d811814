/*
 * Fetches configuration entries from a remote server. fetchConfig joins the requested keys with
 * "|", lets a Params object fill the signed form fields, POSTs them to the chosen host plus path,
 * and parses the JSON reply into Entry key/value pairs. The request blocks the calling thread. A
 * null result means no keys were given, the status was not 200, the reply code was not "0", or an
 * exception occurred before parsing began.
 */
package com.ralsadex.clean.plugin.config.cloud;

import android.content.Context;
import android.util.Log;

import com.ralsadex.clean.plugin.config.cloud.utils.NetUtil;
import com.ralsadex.clean.plugin.config.info.Entry;
import com.ralsadex.clean.plugin.statistic.StatisticApi;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CloudService {

    public interface CallBack {
        void onResult(List<Entry> result);
    }

    public static List<Entry> fetchConfig(final Context context, final List<String> keys,
            final Params params,String path) {
        return requestConfig(context, keys, params,path);
    }

    private static List<Entry> requestConfig(final Context context, final List<String> keys,
            final Params params,String path) {
        // joinKeys returns null for a null or empty list, so no request is made in that case.
        final String keyString = joinKeys(keys);
        if (keyString == null) {
            return null;
        }
        HashMap<String, String> paramsMap = new HashMap<>();
        // The Params instance decides which fields are sent; the map must be filled here because
        // postRequest builds the body from it.
        params.fillParams(context, keyString, paramsMap);
        List<Entry> result = postRequest(paramsMap,path);
        return result;
    }

    private static List<Entry> postRequest(HashMap<String, String> paramsMap,String path) {
        List<Entry> entryList = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            if (HttpApi.debugLog && paramsMap != null) {
                Log.i(StatisticApi.logTag, "params:" + paramsMap.toString());
            }
            // The "clean.config.host" system property overrides the host; otherwise useTestServer
            // picks the test or production host. The path is appended directly, so it must start
            // with "/".
            final String host = System.getProperty("clean.config.host", HttpApi.useTestServer ? HttpApi.TEST_HOST : HttpApi.HOST);
            final String serverUrl = host + path;
            conn = NetUtil.openConnection(serverUrl);
            conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded; charset=UTF-8");
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // Writing the body with doOutput set sends a POST; getResponseCode then completes the
            // request and waits for the reply.
            conn.getOutputStream().write(NetUtil.buildQuery(paramsMap).getBytes());
            int status = conn.getResponseCode();

            if (HttpApi.debugLog) {
                Log.i(StatisticApi.logTag, "path:" + serverUrl);
                if (paramsMap != null) {
                    Log.i(StatisticApi.logTag, "status:" + status);
                }
            }
            // entryList is still null here, so a non-200 status returns null.
            if (status != HttpURLConnection.HTTP_OK) {
                return entryList;
            }
            is = conn.getInputStream();
            JSONObject result = null;
            result = NetUtil.readJson(is);
            if (HttpApi.debugLog && paramsMap != null) {
                Log.i(StatisticApi.logTag, "result:" + result.toString());
            }
            // The server signals success with code "0"; any other code returns null.
            if (!result.getString("code").equals("0")) {
                return entryList;
            }
            // The list exists before the data array is read, so an exception inside the loop
            // returns the entries collected so far instead of null.
            entryList = new ArrayList<Entry>();
            JSONObject dataJo = result.getJSONObject("data");
            JSONArray configurationJa = dataJo.getJSONArray("configuration");
            int length = configurationJa.length();

            for (int i = 0; i < length; ++i) {
                JSONObject itemJo = configurationJa.getJSONObject(i);
                String key = itemJo.getString("key");
                String value = itemJo.getString("value");
                entryList.add(new Entry(key, value));
            }
        } catch (Exception e) {
            if (HttpApi.debugLog && paramsMap != null) {
                Log.i(StatisticApi.logTag, "error:" + e.toString());
            }
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return entryList;
    }

    /**
     * For example, ["a","b","c"] gives "a|b|c", and a single key is returned with no separator.
     */
    private static String joinKeys(List<String> list) {
        if (list == null || list.size() == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size() - 1; ++i) {
            sb.append(list.get(i));
            sb.append("|");
        }
        sb.append(list.get(list.size() - 1));
        return sb.toString();
    }
}
