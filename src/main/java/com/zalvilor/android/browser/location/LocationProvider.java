package com.zalvilor.android.browser.location;

/** Finds the device's location and answers through the callback. */
public interface LocationProvider {

    void requestLocation(LocationCallback callback);
}
