/*
 * Retrofit service that posts form fields to the apk upgrade endpoint and parses the reply as a
 * Protocol that wraps an UpdateBean.
 */
package com.zalvilor.android.browser.callback;

import com.zalvilor.android.browser.bean.UpdateBean;
import com.zalvilor.android.browser.news.net.Protocol;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface UpdateService {

    @FormUrlEncoded
    @POST("api/v1/upgrade/apk")
    Call<Protocol<UpdateBean>> getUpdateItem(@FieldMap Map<String, String> param);
}
