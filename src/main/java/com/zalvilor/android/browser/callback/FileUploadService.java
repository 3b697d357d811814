/*
 * Retrofit calls to the platform's tool and feedback endpoints; the absolute URLs override
 * whatever base URL the Retrofit instance was built with.
 */
package com.zalvilor.android.browser.callback;

import com.zalvilor.android.browser.bean.FeedBackFileBean;
import com.zalvilor.android.browser.news.net.Protocol;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface FileUploadService {

    /**
     * Each PartMap entry becomes one part named by its key, while pkg, apkVC, timestamp and sign
     * go as query parameters.
     */
    @Multipart
    @POST("http://platform.example/api/v1/tool/batchUpload")
    Call<Protocol<FeedBackFileBean>> uploadFiles(@Query("pkg") String pkg, @Query("apkVC") String apkVC, @Query("timestamp") String timestamp, @Query("sign") String sign, @PartMap Map<String, RequestBody> map);

    /**
     * Same endpoint, sending only the four query parameters and no parts.
     */
    @POST("http://platform.example/api/v1/tool/batchUpload")
    Call<Protocol<FeedBackFileBean>> uploadFiles(@Query("pkg") String pkg, @Query("apkVC") String apkVC, @Query("timestamp") String timestamp, @Query("sign") String sign);

    @POST("http://platform.example/api/v1/feedback/upload")
    Call<Protocol<String>> submitFeedBack(@QueryMap Map<String, String> handledMap);
}
