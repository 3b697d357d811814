/*
 * Retrofit interface for fetching the recommended link list. It sends a GET to
 * api/v1/navigation/list with country, pkg, cu and sign as query parameters and returns the
 * entries wrapped in Protocol.
 */
package com.zalvilor.android.browser.view.recommendurl;

import com.zalvilor.android.browser.news.net.Protocol;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface RecommendUrlService {
    @GET("api/v1/navigation/list")
    Call<Protocol<List<RecommendUrlData>>> loadRecommendUrlList(@Query("country") String country,
                                                  @Query("pkg") String pkg,
                                                  @Query("cu") String cu,
                                                  @Query("sign") String sign);
}
