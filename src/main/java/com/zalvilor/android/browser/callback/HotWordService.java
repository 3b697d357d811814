/*
 * Retrofit service that posts form fields to the same common config keys path as
 * CommonConfigKeysService, with the reply typed as a Protocol of LanguageItem.
 */
package com.zalvilor.android.browser.callback;

import com.zalvilor.android.browser.boost.complete.score.LanguageItem;
import com.zalvilor.android.browser.news.net.Protocol;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface HotWordService {
    @FormUrlEncoded
    @POST("api/v1/commonConfig/keys")
    Call<Protocol<LanguageItem>> getHotKeys(@FieldMap Map<String, String> param);
}
