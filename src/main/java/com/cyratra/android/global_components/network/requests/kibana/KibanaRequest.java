package com.cyratra.android.global_components.network.requests.kibana;

/**
 * A report for the SDK's log service: where it goes and the fields every report carries.
 */
public abstract class KibanaRequest {

    protected final String baseUrl;
    protected final String apiKey;
    protected final String sdkVersion = "2.2.3";
    protected final long timestamp = System.currentTimeMillis();

    public KibanaRequest(String baseUrl, String apiKey) {
        this.baseUrl = baseUrl;
        this.apiKey = apiKey;
    }
}
