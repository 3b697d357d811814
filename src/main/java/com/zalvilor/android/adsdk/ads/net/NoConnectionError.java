/*
 * HurlStack raises it for any IOException except a socket timeout, malformed URLs included;
 * RequestQueue does not retry it.
 */
package com.zalvilor.android.adsdk.ads.net;

/**
 * No connection could be made.
 */
public class NoConnectionError extends VolleyError {
    public NoConnectionError() {
    }

    public NoConnectionError(NetworkResponse response) {
        super(response);
    }

    public NoConnectionError(Throwable cause) {
        super(cause);
    }
}
