package com.zalvilor.android.browser.retrofit;

/**
 * The whole envelope of a reply, or a code and message when the request failed.
 */
public interface ProtocolHandler<T> {
    void onSuccess(Protocol<T> protocol);

    void onFailure(int code, String msg);
}
