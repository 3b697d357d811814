package com.zalvilor.android.browser.location;

import android.location.Location;

/**
 * The answer to LocationProvider.requestLocation: a fix, or a failure code (1 no permission,
 * 4 no fix in time, 5 location turned off).
 */
public interface LocationCallback {

    void onSuccess(Location location);

    void onFailure(int errorCode);
}
