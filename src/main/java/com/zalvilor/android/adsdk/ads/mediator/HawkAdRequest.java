package com.zalvilor.android.adsdk.ads.mediator;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Options of a mediated request: test devices, the adapters (networks) to use with their extras,
 * the test platforms, and how the ad pools remove repeated ads.
 */
public class HawkAdRequest {
    public static final int WIPE_REPEATAD_NOT = 0;
    public static final int WIPE_REPEATAD_ALL_UNID = 1;
    public static final int WIPE_REPEATAD_UNID_INSIDE = 2;

    private final List<String> testDevices = new ArrayList<>();
    private final Map<Class, Bundle> networks = new LinkedHashMap<>();
    private int[] testPlat;
    private int wipeRepeatTactices = WIPE_REPEATAD_NOT;

    public void setTestDevice(String deviceId) {
        testDevices.add(deviceId);
    }

    public boolean isTesting() {
        return !testDevices.isEmpty();
    }

    public Collection<String> getTestDevices() {
        return testDevices;
    }

    public void addNetWork(Class adapterClass, Bundle extras) {
        networks.put(adapterClass, extras);
    }

    public Map<Class, Bundle> getNetWorks() {
        return networks;
    }

    /** Platform ids the ad pools use instead of the config's, for testing. */
    public int[] getTestPlat() {
        return testPlat;
    }

    public void setTestPlat(int... platformIds) {
        this.testPlat = platformIds;
    }

    public int getWipeRepeatTactices() {
        return wipeRepeatTactices;
    }

    public void setWipeRepeatTactices(int wipeRepeatTactices) {
        this.wipeRepeatTactices = wipeRepeatTactices;
    }
}
