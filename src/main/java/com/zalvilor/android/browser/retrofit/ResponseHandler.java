package com.zalvilor.android.browser.retrofit;

/**
 * Hands subclasses only the envelope's data.
 */
public abstract class ResponseHandler<T> implements ProtocolHandler<T> {

    @Override
    public void onSuccess(Protocol<T> protocol) {
        success(protocol.data);
    }

    @Override
    public void onFailure(int code, String msg) {
        fail(code, msg);
    }

    protected abstract void success(T result);

    protected abstract void fail(int errorCode, String extraCause);
}
