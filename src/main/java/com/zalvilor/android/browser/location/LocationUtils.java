/*
 * Reports whether the device has GPS or network location switched on.
 */
package com.zalvilor.android.browser.location;

import android.content.Context;
import android.location.LocationManager;

/** Whether any location provider (GPS or network) is turned on. */
public class LocationUtils {

    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing manager counts as off. Either provider is enough, so GPS off with network
        // location on still gives true.
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }
}
