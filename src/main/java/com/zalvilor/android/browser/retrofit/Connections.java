package com.zalvilor.android.browser.retrofit;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit services of the browser's two servers: the API server and the site-search server.
 * System properties "browser.api.url" and "browser.site.url" can point them at another server.
 */
public final class Connections {

    private static final String API_URL = "https://api.example/";
    private static final String SITE_URL = "https://www.site-search.example/";
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();

    public static <T> T createService(Class<T> service) {
        return create(System.getProperty("browser.api.url", API_URL), service);
    }

    public static <T> T createSiteService(Class<T> service) {
        return create(System.getProperty("browser.site.url", SITE_URL), service);
    }

    private static <T> T create(String baseUrl, Class<T> service) {
        return new Retrofit.Builder().baseUrl(baseUrl).client(CLIENT)
                .addConverterFactory(GsonConverterFactory.create()).build().create(service);
    }
}
