/*
 * Retrofit GET to the root path of the base URL's host with token, kw, cc, ad and limit as query
 * parameters, returning the raw body.
 */
package com.zalvilor.android.browser.callback;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface SearchKeyWordService {
    @GET("/")
    Call<ResponseBody> getKeyWordMatching(@Query("token") String token, @Query("kw") String kw, @Query("cc") String cc, @Query("ad") int ad, @Query("limit") int limit);
}
