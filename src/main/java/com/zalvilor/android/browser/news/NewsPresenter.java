/*
 * Loads a paged news list for a NewsContract.View, serving the initial load from a one-day JSON
 * file cache when it has items and otherwise from NewsService. Every load runs in one of three
 * modes: initial replaces the list, refresh puts the new page in front, and load-more appends it.
 * The shared newsList and offset carry state between calls, and the cache file stores both so
 * paging can continue later. After each successful page, offset grows by the item count and the
 * list, or a window of it, is written back to the cache. Results reach the view from the
 * asynchronous Retrofit callback through per-mode success, empty and failure methods.
 */
package com.zalvilor.android.browser.news;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zalvilor.android.browser.app.GlobalContext;
import com.zalvilor.android.browser.news.newsrecycle.News;
import com.zalvilor.android.browser.news.newsrecycle.NewsCacheList;
import com.zalvilor.android.browser.news.newsrecycle.NewsListResult;
import com.zalvilor.android.browser.retrofit.Connections;
import com.zalvilor.android.browser.util.Streams;
import com.wcc.common.util.PermissionHelper;
import com.wcc.common.util.StringUtils;
import com.wcc.framework.log.NLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsPresenter implements NewsContract.Presenter {
    private static final String logTag = "NewsPresenter";

    /**
     * These mode values decide how loadNews merges a page into newsList and which view callbacks
     * notifyEmpty and notifyFailed call.
     */
    private final static int MODE_INIT = 0;

    private final static int MODE_REFRESH = 1;

    private final static int MODE_LOAD_MORE = 2;

    private final NewsContract.View view;

    /**
     * This same instance is handed to the view through setListData, and refresh and load-more
     * later change it in place, so the view sees their items without another setListData call.
     */
    private List<News> newsList = new ArrayList<>();

    /**
     * Server offset for the next request: it grows by each page's item count, readCache restores
     * it from the cache file, and it resets to 0 on an empty page at 30 or more or on a failure
     * above 30.
     */
    private int offset;

    /**
     * Path of the single cache file named news; it stays null when no external files directory
     * exists, and readCache then returns null.
     */
    private String cacheFilePath;


    public NewsPresenter(NewsContract.View view) {
        newsList.clear();
        this.view = view;
        Context context = GlobalContext.getInstance().getContext();
        // With storage permission the cache goes under browser/news in the shared external storage
        // root, otherwise under news in the app's own external browser directory.
        if (PermissionHelper.hasStoragePermission(context)) {
            cacheFilePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + "browser" + File.separator + "news";
        } else {
            File rootFile = context.getExternalFilesDir("browser");
            // getExternalFilesDir returns null when external storage is not available, which
            // leaves cacheFilePath unset.
            if(null==rootFile)return;
            cacheFilePath = rootFile.getAbsolutePath()
                    + File.separator + "news";
        }
    }

    @Override
    public void loadInitial() {
        // Only the initial load turns on the page-loading state; loadNews turns it off when cached
        // or fetched items arrive.
        view.setPageState(true);
        loadNews(MODE_INIT);
    }

    @Override
    public void refresh() {
        loadNews(MODE_REFRESH);
    }

    @Override
    public void loadMore() {
        loadNews(MODE_LOAD_MORE);
    }

    @SuppressLint("StaticFieldLeak")
    public void saveNews(final List<News> newsList) {
        writeCache(newsList);
    }

    /**
     * Serializes the list with the current offset and a timestamp as NewsCacheList JSON, replacing
     * the file's contents; null or empty input returns early and leaves any existing cache as it
     * is.
     */
    private void writeCache(final List<News> newsList) {
        NLog.debug(logTag, "saveNews to Cache:");
        if (newsList == null || newsList.size() == 0) {
            return;
        }
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        File cacheFile = TextUtils.isEmpty(cacheFilePath) ? null : new File(cacheFilePath);
        try {
            // Parent directories are created first so the first write can succeed; any exception
            // while opening or writing deletes the file so no partial JSON is left for readCache.
            cacheFile.getParentFile().mkdirs();
            fos = new FileOutputStream(cacheFile);
            bos = new BufferedOutputStream(fos);

            NewsCacheList newsCacheList = new NewsCacheList();
            // Saving offset with the items lets a later session continue paging from where this
            // list ends, and time drives expiry in readCache.
            newsCacheList.offset = offset;
            newsCacheList.time = System.currentTimeMillis();
            newsCacheList.newsList = newsList;
            String str = new Gson().toJson(newsCacheList);
            StringUtils.writeString(bos, str, "utf-8");
            NLog.debug(logTag, "saveToCache io success,%s", newsList.get(0).title);
        } catch (Exception e) {
            NLog.printStackTrace(e);
            NLog.debug(logTag, "saveToCache io failed, delete the file");
            if (cacheFile != null) {
                cacheFile.delete();
            }
        } finally {
            Streams.closeQuietly(bos);
            Streams.closeQuietly(fos);
        }
    }

    /**
     * Returns the cached items and restores offset, or returns null when there is no path or file,
     * the cache is expired, or it cannot be read or parsed; expired and unreadable files are
     * deleted.
     */
    public List<News> readCache() {
        if (TextUtils.isEmpty(cacheFilePath)) return null;
        File cacheFile = new File(cacheFilePath);
        if (!cacheFile.exists()) return null;

        FileInputStream fis = null;
        BufferedInputStream bis = null;
        try {
            fis = new FileInputStream(cacheFile);
            bis = new BufferedInputStream(fis);

            String str = StringUtils.readString(bis, "utf-8");
            NewsCacheList newsCacheList = new Gson().fromJson(str, NewsCacheList.class);
            // the cache expires after one day
            if (newsCacheList.time + 1000 * 60 * 60 * 24 <= System.currentTimeMillis()) {
                if (cacheFile != null) {
                    cacheFile.delete();
                }
                return null;
            }
            if (newsCacheList != null && newsCacheList.newsList != null) {
                NLog.debug(logTag, "read cache size %d success:", newsCacheList.newsList.size());
                // Restoring offset makes the next refresh or load-more request the page after the
                // cached items instead of starting at 0.
                offset = newsCacheList.offset;
                return newsCacheList.newsList;
            }
        } catch (Exception e) {
            if (cacheFile != null) {
                cacheFile.delete();
            }
            NLog.printStackTrace(e);
        } finally {
            Streams.closeQuietly(bis);
            Streams.closeQuietly(fis);
        }
        return null;
    }

    /**
     * In initial mode a non-empty cache answers at once with no request; in every other case one
     * page of pageLimit items is requested at the current offset, for the device locale's country
     * and language.
     */
    private void loadNews(final int mode) {
        if (mode == MODE_INIT) {
            List<News> list = readCache();
            if (list != null && list.size() > 0) {
                newsList.clear();
                newsList.addAll(list);
                view.setListData(newsList);
                view.setPageState(false);
                view.onInitLoadSuccess();
                return;
            }
        }
        NewsService newsService = Connections.createService(NewsService.class);
        Locale locale = Locale.getDefault();
        newsService.loadBrowserNewsList(NewsContants.publisherId, NewsContants.apiKey, NewsContants.userId, locale.getCountry(), locale.getLanguage(), NewsContants.pageLimit, offset, NewsContants.categoryId)
                .enqueue(new Callback<ResponseBody>() {

                    @Override
                    public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                        try {
                            // A null or empty body (an HTTP error) counts as a failed load.
                            String rawJson = response.body() == null ? null : response.body().string();
                            if (TextUtils.isEmpty(rawJson)) {
                                notifyFailed(mode);
                            } else {
                                NewsListResult jsonNews = new Gson().fromJson(rawJson, NewsListResult.class);
                                // An unparsable or empty result, as well as an empty content list,
                                // is handled here before offset changes.
                                if (null == jsonNews || null == jsonNews.content || jsonNews.content.size() <= 0) {
                                    // nothing more at this offset: start over from the beginning
                                    if(offset >= 30){
                                        offset =0;
                                        loadNews(mode);
                                    }else {
                                        notifyEmpty(mode);
                                    }
                                    return;
                                }
                                // offset counts the items actually returned, for example 15 and
                                // then 15 more gives 30 after two full pages.
                                offset += jsonNews.content.size();
                                switch (mode) {
                                    case MODE_INIT:
                                        // Initial mode replaces the list, hands it to the view,
                                        // ends the page-loading state and caches the whole list.
                                        newsList.clear();
                                        newsList.addAll(jsonNews.content);
                                        view.setListData(newsList);
                                        view.setPageState(false);
                                        view.onInitLoadSuccess();
                                        saveNews(newsList);
                                        break;
                                    case MODE_REFRESH:
                                        // Refresh puts the new page before the existing items, so
                                        // the first 15 that are cached are the newest ones.
                                        List<News> temp = new ArrayList<>();
                                        temp.addAll(jsonNews.content);
                                        temp.addAll(newsList);
                                        newsList.clear();
                                        newsList.addAll(temp);
                                        view.onRefreshComplete();
                                        if(newsList.size() > 15) {
                                            saveNews(newsList.subList(0, 15));
                                        } else {
                                            saveNews(newsList.subList(0, newsList.size()));
                                        }
                                        break;
                                    case MODE_LOAD_MORE:
                                        newsList.addAll(jsonNews.content);
                                        view.onLoadMoreComplete();
                                        if(newsList.size() > 15){
                                            // Load-more caches the last 15 items, for example
                                            // positions 25 to 39 of a 40-item list, together with
                                            // the advanced offset.
                                            saveNews(newsList.subList(newsList.size()-15,newsList.size()));
                                        }else {
                                            saveNews(newsList.subList(0,newsList.size()));
                                        }
                                        break;
                                }
                            }
                        } catch (IOException | JsonParseException e) {
                            e.printStackTrace();
                            notifyFailed(mode);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Network or request failures also go to the mode's failure callback.
                        NLog.debug(logTag, "onFailure:%s", t.getMessage());
                        t.printStackTrace();
                        notifyFailed(mode);
                    }
                });
    }

    /**
     * Sends the empty callback that matches the mode; an unknown mode calls nothing.
     */
    private void notifyEmpty(int mode) {
        if (mode == MODE_REFRESH) {
            view.onRefreshEmpty();
        } else if (mode == MODE_LOAD_MORE) {
            view.onLoadEmpty();
        } else if (mode == MODE_INIT) {
            view.onInitLoadEmpty();
        }
    }

    private void notifyFailed(int mode) {
        // After a failure at an offset above 30, for example 45, the next request starts again
        // from 0; at exactly 30 the offset is kept.
        if(offset >30) offset =0;
        if (mode == MODE_REFRESH) {
            view.onRefreshFailed();
        } else if (mode == MODE_LOAD_MORE) {
            view.onLoadFailed();
        } else if (mode == MODE_INIT) {
            view.onInitLoadFailed();
        }
    }


}
