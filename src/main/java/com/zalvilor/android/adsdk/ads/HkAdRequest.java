package com.zalvilor.android.adsdk.ads;

import android.location.Location;

/**
 * Options of a banner request: the user's location, sent with server ad requests.
 */
public class HkAdRequest {
    private Location location;

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }
}
