/*
 * Fetches hot URL columns from a server through NetClient and parses the JSON reply into a flat
 * HotUrlItem list of title rows followed by link rows. The list is cached by Java serialization in
 * the app's files directory, and the day of caching is recorded in default shared preferences.
 * Everything is static and relies on the context given to setContext. fetchHotUrls delivers either
 * the parsed list or null, while loadCachedHotUrls and isCacheToday let callers show stored data
 * and decide whether to fetch again.
 */
package com.ralsalia.newsflow.independent.hotUrl;

import android.content.Context;
import android.preference.PreferenceManager;

import com.ralsalia.newsflow.delail.util.NetworkUtils;
import com.ralsalia.newsflow.delail.util.TimeFormats;
import com.ralsalia.newsflow.independent.util.GenericCallback;
import com.ralsalia.newsflow.independent.util.L;
import com.ralsalia.newsflow.independent.util.NetClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotUrlData {

    /**
     * Used by every cache and preference call, so setContext must be called before them; after
     * clearContext those calls fail until a context is set again.
     */
    private static Context context;

    private static final String URL = "https://browser-server.example/BrowserServer/UrlServlet";

    private static final NetClient netClient = new NetClient();

    public static void setContext(Context context) {
        HotUrlData.context = context;
    }

    public static void clearContext() {
        context = null;
    }


    /**
     * Expects a JSON object whose keys are column titles and whose values are arrays of link
     * objects. It emits a title row per key followed by that key's link rows, in key iteration
     * order. Any exception, such as a missing field or an array element that is not an object,
     * discards the whole payload and returns null.
     */
    private static List<HotUrlItem> parseHotUrls(String data) {

        List<HotUrlItem> items = new ArrayList<>();

        try {
            JSONObject bundles = new JSONObject(data);
            Iterator<String> it = bundles.keys();
            while (it.hasNext()) {
                String title = it.next();
                HotUrlItem titleItem = new HotUrlItem();
                titleItem.itemType = HotUrlItem.TYPE_TITLE;
                titleItem.title = title;
                items.add(titleItem);

                JSONArray bodyList = bundles.getJSONArray(title);
                for(int i=0; i<bodyList.length(); i++) {
                    HotUrlItem bodyItem = new HotUrlItem();
                    JSONObject bodyJson = (JSONObject) bodyList.get(i);

                    bodyItem.itemType = HotUrlItem.TYPE_BODY;
                    bodyItem.urlName = bodyJson.getString("urlname");
                    bodyItem.url = bodyJson.getString("urladdress");
                    bodyItem.iconUrl = bodyJson.getString("icon");
                    bodyItem.urlDesc = bodyJson.getString("url_desc");
                    bodyItem.urlHotNumber = bodyJson.getInt("praise_num");
                    // Position of the link inside its column, starting at 0.
                    bodyItem.bodyIndex = i;
                    items.add(bodyItem);
                }
            }

            // Fewer than two rows cannot hold both a title and a link, e.g. {} or {"A":[]}.
            // Throwing sends this case to the same null result as malformed JSON.
            boolean noMoreThanAHeader = items.size() < 2;

            if (noMoreThanAHeader) {
                throw new IllegalStateException("no usefully info");
            }
        } catch (Exception ex) {
            L.logException(ex);
            items = null;
        }

        return items;
    }

    private static List<HotUrlItem> saveHotUrls(String data) {
        List<HotUrlItem> urls = null;
        // Two characters is the shortest possible JSON object, "{}".
        if (data == null || data.length() < 2) return urls;

        urls = parseHotUrls(data);

        if (urls == null || urls.size() < 2) return null;


        // A failed write is only logged, and the parsed list is still returned. The cache date is
        // saved only after the write and flush succeed, so isCacheToday never counts a failed
        // write.
        ObjectOutputStream os = null;
        try {
            File cache = getCacheFile();

            os = new ObjectOutputStream(new FileOutputStream(cache));
            os.writeObject(urls);
            os.flush();

            saveCacheTime();
        } catch (Exception ex) {
            L.logException(ex);
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (Exception ex) {
                    // ignore
                }
            }
        }

        return urls;
    }

    /**
     * Returns the list last written by saveHotUrls, or null when there is no cache file, when it
     * cannot be read or cast, or when it holds fewer than two rows.
     */
    public static List<HotUrlItem> loadCachedHotUrls() {
        List<HotUrlItem> hotUrlItems = null;
        File cache = getCacheFile();

        if (cache.exists()) {
            ObjectInputStream is = null;
            try {
                is = new ObjectInputStream(new FileInputStream(cache));
                hotUrlItems = (List<HotUrlItem>) is.readObject();
                if (hotUrlItems != null && hotUrlItems.size() < 2) {
                    hotUrlItems = null;
                }
            } catch (Exception ex) {
                L.logException(ex);
                hotUrlItems = null;
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception ex) {
                        //ignore
                    }
                }
            }
        }

        return hotUrlItems;
    }

    private static File getCacheFile() {
        // Fixed file name in the app's private files directory; hasCache and isCacheToday check
        // this same file.
        return new File(context.getFilesDir(), "hot_u_Cache_");
    }


    /**
     * Returns the OkHttp Call so the caller can cancel it. It returns null when no network is
     * available, and in that case the callback has already received null synchronously. On a
     * response the body goes through saveHotUrls and the callback gets that result, which is null
     * for unusable data; on failure the callback gets null.
     */
    public static Call fetchHotUrls(final GenericCallback<List<HotUrlItem>> callback) {
        Call call = null;
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (callback != null) {
                callback.onResult(null);
            }
        } else {
            NetClient.RequestStringParams params = new NetClient.RequestStringParams();
            // Form field asking the server for all URL types.
            params.put("data", "[{\"urltype\":\"all\"}]");
            // The system property "newsflow.hoturl.url" points the fetch at another server (e.g. a local test server).
            call = netClient.requestString(
                    System.getProperty("newsflow.hoturl.url", URL),
                    params,
                    new NetClient.StringCallback() {
                        @Override
                        public void onResponse(String s) {
                            L.logError(s);
                            List<HotUrlItem> hotUrlItems = saveHotUrls(s);
                            if (callback != null) {
                                callback.onResult(hotUrlItems);
                            }
                        }

                        @Override
                        public void onFailure() {
                            if (callback != null) {
                                callback.onResult(null);
                            }
                        }
                    });
        }
        return call;
    }

    public static void setDisplayed(boolean b) {
    }

    public static boolean hasCache() {
        return getCacheFile().exists();
    }

    /**
     * Compares today's date and the stored cache date as strings built with the same format; if no
     * date is stored the result is false.
     */
    public static boolean isCacheToday() {
        if (!hasCache()) return false;

        String cachedTime = getCacheTime();
        Date now = new Date();
        String today = TimeFormats.DATE_FORMAT.format(now);
        return today.equals(cachedTime);
    }

    private static String getCacheTime() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("hot_url_cache_time", null);
    }

    private static void saveCacheTime() {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("hot_url_cache_time", TimeFormats.DATE_FORMAT.format(new Date())).apply();
    }

    public static boolean isActivityOpened() {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("hot_url_activity_opened", false);
    }

    /**
     * One-way flag: nothing here sets it back to false.
     */
    public static void markActivityOpened() {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("hot_url_activity_opened", true).apply();
    }
}
