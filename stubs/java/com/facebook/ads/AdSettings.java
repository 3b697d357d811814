// Stand-in for com.facebook.ads.AdSettings of the Facebook Audience Network SDK: keeps the test
// device ids in memory.
package com.facebook.ads;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class AdSettings {
    private static final Set<String> testDevices = new HashSet<>();

    public static void addTestDevices(Collection<String> deviceIds) {
        if (deviceIds != null) {
            testDevices.addAll(deviceIds);
        }
    }
}
