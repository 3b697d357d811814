package com.zalvilor.android.browser.retrofit;

import com.zalvilor.android.browser.news.net.Protocol;
import com.zalvilor.android.browser.news.net.ProtocolHandler;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Turns a Retrofit reply into ProtocolHandler calls: a successful reply with a body is a success;
 * an HTTP error is an error with its status; a network failure is an error with code -1.
 */
public class ProxyProtocolCallback<T> implements Callback<Protocol<T>> {

    private final ProtocolHandler<T> handler;

    public ProxyProtocolCallback(ProtocolHandler<T> handler) {
        this.handler = handler;
    }

    @Override
    public void onResponse(Call<Protocol<T>> call, Response<Protocol<T>> response) {
        if (response.isSuccessful() && response.body() != null) {
            handler.onSuccess(response.body());
        } else {
            handler.onError(response.code(), response.message());
        }
    }

    @Override
    public void onFailure(Call<Protocol<T>> call, Throwable t) {
        handler.onError(-1, String.valueOf(t.getMessage()));
    }
}
