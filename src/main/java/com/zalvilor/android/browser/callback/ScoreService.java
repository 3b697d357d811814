/*
 * Retrofit service with two getScoreKeys overloads on the common config keys endpoint; they differ
 * in how parameters travel and in the payload type parsed.
 */
package com.zalvilor.android.browser.callback;

import com.zalvilor.android.browser.boost.complete.score.LanguageItem;
import com.zalvilor.android.browser.news.net.Protocol;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 服务
 */
public interface ScoreService {
    /**
     * Query-string variant with no request body; the Protocol payload is read as a String.
     */
    @POST("api/v1/commonConfig/keys")
    Call<Protocol<String>> getScoreKeys(@Query("keys") String keys, @Query("pkg") String pkg, @Query("language") String language,
                                        @Query("sign") String sign);

    @FormUrlEncoded
    @POST("api/v1/commonConfig/keys")
    Call<Protocol<LanguageItem>> getScoreKeys(@FieldMap Map<String, String> param);
}
