/*
 * Downloads the hot-site list for the device language and caches the raw response text in shared
 * preferences under "hot_site_result". getCachedHotSites parses that text with Gson on each read,
 * so fetching and reading are linked only through the preference. Text that is not valid JSON is
 * still stored and fails only when read.
 */
package com.zalvilor.android.browser.task;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zalvilor.android.browser.bean.SiteBean;
import com.zalvilor.android.browser.bean.SiteResult;
import com.zalvilor.android.browser.callback.HotSiteService;
import com.zalvilor.android.browser.retrofit.Connections;
import com.zalvilor.android.browser.util.SharedPreferencesUtils;
import com.wcc.framework.log.NLog;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 热门站点
 */

public class HotSiteTask {

    private static final String logTag = "HotSiteTask";

    public void fetchHotSites(final Context context) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale = configuration.locale;
        // Only the language part of the locale is sent, for example "en" for en_US.
        StringBuilder localeBuilder = new StringBuilder(locale.getLanguage());

        Map<String, String> params = new HashMap<>();
        params.put("locale", localeBuilder.toString());
        HotSiteService service = Connections.createSiteService(HotSiteService.class);
        service.getHotSites(params).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response == null) {
                    NLog.error(logTag, "response is  null");
                    return;
                }
                try {
                    // For a response that is not successful, Retrofit's body() is null. The
                    // resulting exception is caught below and the cache keeps its previous value.
                    String result = response.body().string();
                    if (!TextUtils.isEmpty(result)) {
                        // An empty body does not overwrite an earlier cached result.
                        SharedPreferencesUtils.putString("hot_site_result", result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    NLog.logThrowable(logTag, e);
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure is only logged, and any cached result stays in place.
                NLog.error(logTag, "throwable is  : %s", t.toString());
            }
        });
    }


    /**
     * Parses the cached raw JSON on each call. Returns null when nothing is cached, when the
     * cached text cannot be parsed, or when the parsed result is null.
     */
    public static List<SiteBean> getCachedHotSites() {
        SiteResult siteResult = null;
        // A missing entry yields the default, which the isEmpty check treats as nothing cached.
        String siteResultStr = SharedPreferencesUtils.getString("hot_site_result", "");
        if (!TextUtils.isEmpty(siteResultStr)) {
            Gson gson = new Gson();
            try {
                siteResult = gson.fromJson(siteResultStr, SiteResult.class);
            } catch (JsonSyntaxException e) {
                NLog.logThrowable(logTag, e);
            }
        }
        if (siteResult != null) {
            return siteResult.getData();
        }
        return null;
    }

}
