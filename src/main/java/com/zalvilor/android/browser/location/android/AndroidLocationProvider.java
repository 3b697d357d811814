/*
 * Answers one-shot location requests from Android's LocationManager. requestLocation fails early
 * when location is disabled or neither location permission is granted. When a last known GPS or
 * network fix exists, it returns the newer one. Otherwise it registers a listener on the GPS and
 * network providers and adds the callback to a shared pending list. The first update notifies and
 * clears every pending callback. A 60-second timeout on the caller's looper falls back to the
 * passive provider's last fix.
 */
package com.zalvilor.android.browser.location.android;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;

import com.zalvilor.android.browser.location.LocationCallback;
import com.zalvilor.android.browser.location.LocationProvider;
import com.zalvilor.android.browser.location.LocationUtils;

import java.util.ArrayList;
import java.util.List;

public class AndroidLocationProvider implements LocationProvider {

    /**
     * Delay after which the timeout runnable stops waiting for live updates.
     */
    private static final long TIMEOUT_MS = 60000L;

    private Context context;

    /**
     * Shared by all requests on this instance: the first update from any active listener is
     * delivered to every callback waiting here.
     */
    private List<LocationCallback> callbacks = new ArrayList<>();

    private AndroidLocationProvider(Context context) {
        this.context = context;
    }

    public static AndroidLocationProvider create(Context context) {
        return new AndroidLocationProvider(context);
    }

    /**
     * Ignores null and callbacks already pending, so one callback is not notified twice by the
     * same update.
     */
    private void addCallback(LocationCallback callback) {
        if ((callback != null) && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    private void clearCallbacks() {
        callbacks.clear();
    }

    /**
     * Sends each pending callback either the location or failure code 4 when it is null, then
     * empties the list so later updates find no one.
     */
    private synchronized void notifyCallbacks(Location location) {
        for (LocationCallback callback : callbacks) {
            if (location != null) {
                callback.onSuccess(location);
            } else {
                // no location found
                callback.onFailure(4);
            }
        }
        clearCallbacks();
    }

    @Override
    public void requestLocation(final LocationCallback callback) {
        // Checked before permissions, so a device with location off reports 5 even when permission
        // is missing.
        if (!LocationUtils.isLocationEnabled(context)) {
            callback.onFailure(5);
            return;
        }
        // Either permission is enough; the request fails with 1 only when both are denied.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
            // runtime permission not granted
            callback.onFailure(1);
        } else {
            final LocationManager locationManager = (LocationManager) context.getSystemService(context.LOCATION_SERVICE);
            List<String> providerList = locationManager.getAllProviders();

            Location lastKnownLocationGPS =
                    locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            Location lastKnownLocationNetwork =
                    locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            // A missing fix counts as time 0, which both marks it absent and makes it lose the
            // newest-fix comparison below.
            long locationGpsTime = 0;
            if (lastKnownLocationGPS != null) {
                locationGpsTime = lastKnownLocationGPS.getTime();
            }

            long locationNetworkTime = 0;
            if (lastKnownLocationNetwork != null) {
                locationNetworkTime = lastKnownLocationNetwork.getTime();
            }

            // A one-element array lets the listener and the timeout runnable share a flag they can
            // both change.
            final boolean[] received = {false};

            if ((locationNetworkTime == 0) && (locationGpsTime == 0)) {
                addCallback(callback);

                LocationListener locationListner = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        // Unregisters the listener from every provider it was added to, so only
                        // the first fix is delivered.
                        locationManager.removeUpdates(this);
                        notifyCallbacks(location);
                        received[0] = true;
                    }

                    @Override
                    public void onStatusChanged(String s, int i, Bundle bundle) {

                    }

                    @Override
                    public void onProviderEnabled(String s) {

                    }

                    @Override
                    public void onProviderDisabled(String s) {

                    }
                };
                if (providerList.contains(LocationManager.GPS_PROVIDER)) {
                    // Asks for updates at most every 1000 ms and 1 m apart; only the first update
                    // is used.
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, locationListner);
                }
                if (providerList.contains(LocationManager.NETWORK_PROVIDER)) {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 1, locationListner);
                }
                final LocationListener listener = locationListner;

                // Binds to the calling thread's looper, so requestLocation must be called on a thread
                // with a Looper.
                Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // Only acts if no update arrived. It calls this callback directly, not
                        // through notifyCallbacks, so only this callback is removed from the pending list.
                        if (!received[0]) {
                            locationManager.removeUpdates(listener);
                            callbacks.remove(callback);
                            Location lastKnownLocation =
                                    locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                            if (lastKnownLocation != null) {
                                callback.onSuccess(lastKnownLocation);
                            } else {
                                // timed out
                                callback.onFailure(4);
                            }
                        }
                    }
                };
                // If no update arrives within 60 seconds, the runnable removes the listener and
                // answers from the passive provider.
                handler.postDelayed(runnable, TIMEOUT_MS);
            } else {
                // With a GPS fix at time 5000 and a network fix at 3000, the GPS fix is returned.
                // With equal times, or with no GPS fix (time 0), the network fix is returned.
                if (locationGpsTime > locationNetworkTime) {
                    callback.onSuccess(lastKnownLocationGPS);
                } else {
                    callback.onSuccess(lastKnownLocationNetwork);
                }
            }
        }
    }

}
