/*
 * Callback pair: success receives the whole envelope, failure receives a code and message.
 */
package com.zalvilor.android.browser.news.net;

public interface ProtocolHandler<T> {
    void onSuccess(Protocol<T> data);

    void onError(int code, String message);
}
