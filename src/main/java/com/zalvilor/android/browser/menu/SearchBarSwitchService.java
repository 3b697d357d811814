/*
 * Declares a Retrofit GET call that fetches configuration values for the given keys, wrapped in a
 * Protocol response.
 */
package com.zalvilor.android.browser.menu;

import com.zalvilor.android.browser.news.net.Protocol;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface SearchBarSwitchService {
    /**
     * keys is marked encoded, so Retrofit sends it exactly as given.
     */
    @GET("/api/v1/config/keys")
    Call<Protocol<SearchBarSwitchFortune>> getSearchBarSwitch(@Query(value = "keys", encoded = true) String keys, @Query("pkg") String pkg, @Query("sign") String sign, @Query("brand") String brand, @Query("model") String model, @Query("country") String country, @Query("apkVC") String apkVersionCode, @Query("apkVN") String apkVersionName);
}
