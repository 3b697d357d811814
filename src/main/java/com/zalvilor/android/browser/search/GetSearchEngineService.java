/*
 * Declares a Retrofit GET call for the search engine list, sending timestamp, package and
 * signature as query parameters.
 */
package com.zalvilor.android.browser.search;

import com.zalvilor.android.browser.news.net.Protocol;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface GetSearchEngineService {
  @GET("api/v1/searchEngine/list")
  Call<Protocol<List<SearchEngineInfo>>> getSearchEngineList(@Query("timestamp")String timestamp,
      @Query("pkg")String appPkg, @Query("sign")String appSignature);
}
