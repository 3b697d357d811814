/*
 * A single shared factory that builds the platform LocationManager provider.
 */
package com.zalvilor.android.browser.location;

import android.content.Context;

import com.zalvilor.android.browser.location.android.AndroidLocationProvider;

/** Makes the location provider the app uses: the platform's LocationManager. */
public class LocationProviderFactory {

    private static final LocationProviderFactory INSTANCE = new LocationProviderFactory();

    public static LocationProviderFactory getInstance() {
        return INSTANCE;
    }

    public LocationProvider createLocationProvider(Context context) {
        // The application context is used instead of the caller's, so an activity passed in here
        // is not the context handed to the provider.
        return AndroidLocationProvider.create(context.getApplicationContext());
    }
}
