/*
 * Static helpers for recommended links: a shared-preferences cache of deletable entries stored as
 * JSON, a broadcast of the current list, and setup of a file cache path. saveCache and
 * getRecommendFromCache both go through Gson under one preference key, so what RecommendAdapter
 * saves is what AddRecBookmkAdapter reads. init places the path under public external storage when
 * storage permission is held, and under the app's own external files directory otherwise.
 */
package com.zalvilor.android.browser.view.recommendurl;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvilor.android.browser.app.GlobalContext;
import com.zalvilor.android.browser.util.SharedPreferencesUtils;
import com.wcc.common.util.PermissionHelper;
import com.wcc.framework.notification.NotificationCenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecommendUtil {
    private static final String TAG = "RecommendUtil";

    private static final String CACHE_LINK = "cache_link";
    private static final String CACHE_FILE_NAME = "recommend_url";
    private static String recommend_url_path;
    private static List<RecommendUrlData> mList;

    /**
     * With permission, the path is external storage/browser/recommend_url. Without it, it is the
     * app's external "browser" files directory plus recommend_url. If getExternalFilesDir returns
     * null, the path keeps its previous value.
     */
    public static void init() {
        Context context = GlobalContext.getInstance().getContext();

        if (PermissionHelper.hasStoragePermission(context)) {
            StringBuilder path = new StringBuilder();
            path.append(Environment.getExternalStorageDirectory().getAbsolutePath());
            path.append(File.separator).append("browser");
            path.append(File.separator).append(CACHE_FILE_NAME);
            recommend_url_path = path.toString();
        } else {
            File recommendFile = context.getExternalFilesDir("browser");
            if (recommendFile == null) {
                return;
            }

            StringBuilder path = new StringBuilder();
            path.append(recommendFile.getAbsolutePath());
            path.append(File.separator).append(CACHE_FILE_NAME);
            recommend_url_path = path.toString();
        }
    }

    /**
     * Overwrites the whole cached list. An empty list is saved as "[]", which
     * getRecommendFromCache then reads back as an empty list rather than null.
     */
    public static void saveCache(List<RecommendUrlData> datas) {
        String json = new Gson().toJson(datas);
        SharedPreferencesUtils.putString(CACHE_LINK, json);
    }

    public static List<RecommendUrlData> getRecommendFromCache() {
        // A missing key reads as an empty string, so the method returns null.
        String cacheStr = SharedPreferencesUtils.getString(CACHE_LINK, "");
        List<RecommendUrlData> oldList = null;
        if (!TextUtils.isEmpty(cacheStr)) {
            oldList = new Gson().fromJson(cacheStr, new TypeToken<List<RecommendUrlData>>() {
            }.getType());
        }
        return oldList;
    }

    /** 更新推荐网址数据并发送通知 */
    public static void postCommonUrlBeansData(List<RecommendUrlData> list) {
        // mList is replaced on every call, but the notification goes out only when the list has
        // entries. Listeners therefore keep their last data when the list becomes empty. The
        // posted list is a copy, so appending the add tile to the adapter's list afterwards
        // doesn't change it.
        mList = new ArrayList<RecommendUrlData>();
        if(list!=null && list.size()>0){
            mList.addAll(list);
            NotificationCenter.getInstance().postNotification("search_recommend_data", mList);
        }
    }
}
