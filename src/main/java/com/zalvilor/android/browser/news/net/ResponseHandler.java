/*
 * Unwraps the envelope: only its payload goes to handleData, and errors pass unchanged to
 * handleError.
 */
package com.zalvilor.android.browser.news.net;

public abstract class ResponseHandler<T> implements ProtocolHandler<T> {

    @Override
    public void onSuccess(Protocol<T> data) {
        handleData(data.data);
    }

    @Override
    public void onError(int code, String message) {
        handleError(code, message);
    }

    protected abstract void handleData(T data);

    protected abstract void handleError(int code, String message);
}
