/*
 * Declares the Retrofit GET request for one page of news content; all eight arguments become query
 * parameters, and the raw ResponseBody is returned so NewsPresenter parses the JSON itself.
 */
package com.zalvilor.android.browser.news;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface NewsService {

    @GET("mediaApi/v1.0/content")
    Call<ResponseBody> loadBrowserNewsList(
            @Query("publisherId") String publisherId, @Query("key") String key,
            @Query("userId") String userId, @Query("countryCode") String countryCode,
            @Query("language") String language, @Query("limit") int limit,
            @Query("offset") int offset, @Query("category") int category);




}
