/*
 * Retrofit interface that posts form-encoded fields to api/advertising/list, one field per map
 * entry, and parses the reply as a Protocol wrapping an H5GameBean.
 */
package com.zalvilor.android.browser.callback;

import com.zalvilor.android.browser.bean.H5GameBean;
import com.zalvilor.android.browser.news.net.Protocol;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface H5GameService {

    @FormUrlEncoded
    @POST("api/advertising/list")
    Call<Protocol<H5GameBean>>getH5Game(@FieldMap Map<String, String> paramMap);
}
