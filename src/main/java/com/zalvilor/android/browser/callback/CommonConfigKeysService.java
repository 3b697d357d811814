/*
 * Retrofit service that posts a form-encoded field map to the common config keys endpoint and
 * parses the reply as a Protocol wrapping a LanguageItem.
 */
package com.zalvilor.android.browser.callback;

import com.zalvilor.android.browser.boost.complete.score.LanguageItem;
import com.zalvilor.android.browser.news.net.Protocol;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 服务
 */
public interface CommonConfigKeysService {
    @FormUrlEncoded
    @POST("api/v1/commonConfig/keys")
    Call<Protocol<LanguageItem>> getCommonConfigItem(@FieldMap Map<String, String> param);
}
