/*
 * Marks a 401 or 403 answer; RequestQueue retries it like a timeout while the retry policy allows.
 */
package com.zalvilor.android.adsdk.ads.net;

/**
 * The server refused the credentials (401/403).
 */
public class AuthFailureError extends VolleyError {
    public AuthFailureError() {
    }

    public AuthFailureError(NetworkResponse response) {
        super(response);
    }

    public AuthFailureError(Throwable cause) {
        super(cause);
    }
}
