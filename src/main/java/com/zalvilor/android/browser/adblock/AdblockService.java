/*
 * Defines a Retrofit call that posts form fields to a fixed absolute configuration URL and parses
 * the reply as a Protocol wrapping a LanguageItem.
 */
package com.zalvilor.android.browser.adblock;

import com.zalvilor.android.browser.boost.complete.score.LanguageItem;
import com.zalvilor.android.browser.news.net.Protocol;

import java.util.Map;

import retrofit.Call;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface AdblockService {
    @FormUrlEncoded
    @POST("http://platform.config-service.example/api/v1/config/keys")
    Call<Protocol<LanguageItem>> getAdblockConfiguration(@FieldMap Map<String,String> map);
}
