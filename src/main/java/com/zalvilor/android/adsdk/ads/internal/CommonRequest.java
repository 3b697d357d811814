/*
 * A StringRequest with an extra constructor that defaults to GET; the response body goes to the
 * listener as a String and errors go to the error listener.
 */
package com.zalvilor.android.adsdk.ads.internal;

import com.zalvilor.android.adsdk.ads.net.Request;
import com.zalvilor.android.adsdk.ads.net.Response;
import com.zalvilor.android.adsdk.ads.net.toolbox.StringRequest;

/**
 * The SDK's text request; OpenAPIClient subclasses it for its headers and form parameters.
 */
public class CommonRequest extends StringRequest {

    public CommonRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // Uses Request.Method.GET.
        this(Request.Method.GET, url, listener, errorListener);
    }

    /**
     * method takes one of the Request.Method constants.
     */
    public CommonRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }
}
