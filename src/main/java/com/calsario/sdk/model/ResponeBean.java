package com.calsario.sdk.model;

/**
 * Statistics server reply, read by Gson from the response body, e.g. {"success":true}.
 */
public class ResponeBean {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
