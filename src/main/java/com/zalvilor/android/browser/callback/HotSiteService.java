/*
 * Retrofit service that posts form fields to the menu list endpoint and returns the unparsed
 * response body for the caller to read.
 */
package com.zalvilor.android.browser.callback;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface HotSiteService {
    @FormUrlEncoded
    @POST("api/v2/menu/list")
    Call<ResponseBody> getHotSites(@FieldMap Map<String, String> param);
}
