/*
 * Posts news-list requests, with an auth token and a count, to the news server through one shared
 * HttpUtils client and parses answers with BrowserJsonUtils. refreshNews runs a request on a new
 * thread; an answer with code 200 and data overwrites the preload cache file, which is later read
 * with getCachedNews. A second file holds whatever list is passed to cacheOldNews. Both files live
 * in the app's files directory. Reads and writes share one class lock, so this class never reads a
 * file while it is writing it.
 */
package com.ralsalia.newsflow.delail.information;

import android.content.Context;

import com.google.gson.Gson;
import com.ralsalia.newsflow.delail.cloudcontrol.HttpUtils;
import com.ralsalia.newsflow.delail.information.entity.NewsBean;
import com.ralsalia.newsflow.delail.information.entity.NewsListBean;
import com.ralsalia.newsflow.delail.util.BrowserJsonUtils;
import com.ralsalia.newsflow.independent.util.GenericCallback;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;

/**
 * Fetches pages of news from the news server and keeps two file caches: news preloaded for the
 * next start, and the last news shown (the fallback when nothing was preloaded).
 */
public class InformationNet {

    /**
     * Static and set from outside; each request sends its value at the moment of the call.
     */
    public static String authToken;

    private static final String CACHE_FILE = "news_cache";
    private static final String OLD_CACHE_FILE = "news_old_cache";

    /** One client for every request, made at the first one. */
    private static HttpUtils httpUtils;

    /**
     * Synchronized, so concurrent first calls still create a single client.
     */
    private static synchronized HttpUtils httpUtils() {
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
        }
        return httpUtils;
    }

    /**
     * Blocking. Null when the server cannot be reached or answers no news.
     */
    public NewsBean requestNews(Context context, InformationURL.UrlEnum urlEnum, int count) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("authToken", authToken);
        params.put("count", count);
        // The post blocks until the server answers, which is why refreshNews calls requestNews
        // from its own thread.
        String json = httpUtils().sendPost(urlEnum.getUrl(), null, BrowserJsonUtils.mapToJson(params));
        return BrowserJsonUtils.fromJson(json, NewsBean.class);
    }

    /**
     * Loads a page in the background into the cache shown at the next start.
     */
    public void refreshNews(final Context context, final int count, final GenericCallback<NewsBean> callback) {
        // The application context keeps the worker thread from holding on to an Activity.
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                NewsBean bean = requestNews(appContext, InformationURL.UrlEnum.news, count);
                // Only a 200 code with data replaces the cache; a failed or empty answer leaves
                // the previous preload in place.
                if (bean != null && bean.getCode() == 200 && bean.getData() != null) {
                    write(appContext, CACHE_FILE, bean.getData().getNewsList());
                }
                // The callback runs on the worker thread and also receives a null or non-200 bean.
                if (callback != null) {
                    callback.onResult(bean);
                }
            }
        }).start();
    }

    public List<NewsListBean> getCachedNews(Context context) {
        return read(context, CACHE_FILE);
    }

    public List<NewsListBean> getOldCachedNews(Context context) {
        return read(context, OLD_CACHE_FILE);
    }

    public void clearCachedNews(Context context) {
        // Deleting a missing file just returns false, and that result is ignored.
        new File(context.getFilesDir(), CACHE_FILE).delete();
    }

    public void clearOldCachedNews(Context context) {
        new File(context.getFilesDir(), OLD_CACHE_FILE).delete();
    }

    public void cacheOldNews(Context context, List<NewsListBean> news) {
        write(context, OLD_CACHE_FILE, news);
    }

    private static synchronized void write(Context context, String name, List<NewsListBean> news) {
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), name))) {
            // Each write replaces the whole file with the JSON array of the given list.
            out.write(new Gson().toJson(news).getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static synchronized List<NewsListBean> read(Context context, String name) {
        File file = new File(context.getFilesDir(), name);
        if (!file.exists()) return null;
        // The whole file is read into one buffer sized from its length. A missing file yields
        // null, as does any read or parse error below.
        byte[] data = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(data);
            return BrowserJsonUtils.fromJsonArray(new String(data, "UTF-8"), NewsListBean[].class);
        } catch (Exception e) {
            return null;
        }
    }
}
