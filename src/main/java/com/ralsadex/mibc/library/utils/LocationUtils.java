package com.ralsadex.mibc.library.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * The last known GPS position and its country.
 */
public class LocationUtils {

    /** Null without the location permission or without a fix. */
    public static Location getGPSLocation(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager == null ? null : manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }

    /** The ISO country code of the location, "" when it cannot be resolved. */
    public static String getLocationCountryCode(Context context, Location location) {
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            return addresses == null || addresses.isEmpty() ? "" : addresses.get(0).getCountryCode();
        } catch (IOException | IllegalArgumentException e) {
            PLog.printStackTrace(e);
            return "";
        }
    }
}
