/*
 * For calls without a payload: success ignores the Empty payload and just calls handleSuccess.
 */
package com.zalvilor.android.browser.news.net;

public abstract class SimpleResponseHandler extends ResponseHandler<Protocol.Empty>{

    @Override
    protected void handleData(Protocol.Empty empty) {
        handleSuccess();
    }

    protected abstract void handleSuccess();
}
