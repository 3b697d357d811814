/*
 * Maps the numeric platform ids of config entries to names and adapter classes; a lookup by an
 * unknown id gives null, or an "UNKNOWN_" name.
 */
package com.zalvilor.android.adsdk.ads.mediator;

import com.zalvilor.android.adsdk.ads.mediator.implAdapter.facebook.FacebookAdapter;
import com.zalvilor.android.adsdk.ads.mediator.implAdapter.facebook.FacebookNativeAdapter;

/**
 * The ad platforms a config entry ("levSdk" id) can name, and the adapters that serve them.
 */
public class HawkAdPlatform {

    public enum PlatForms {
        /**
         * These ids are the values config entries use to name a platform.
         */
        ADMOB(1), FACEBOOK(2), BAIDU(3), HAWK(4);

        public final int id;

        PlatForms(int id) {
            this.id = id;
        }
    }

    public enum NativePlatForms {
        /**
         * Facebook is the only platform with a native adapter, so getNativeAdapter returns null
         * for every other id.
         */
        FACEBOOK(PlatForms.FACEBOOK.id, FacebookNativeAdapter.class);

        public final int id;
        /**
         * An unparameterized Class, instantiated by callers.
         */
        final Class adapter;

        NativePlatForms(int id, Class adapter) {
            this.id = id;
            this.adapter = adapter;
        }
    }

    public enum RewardVedioPlatForms {
        FACEBOOK(PlatForms.FACEBOOK.id), ADMOB(PlatForms.ADMOB.id);

        public final int id;

        RewardVedioPlatForms(int id) {
            this.id = id;
        }
    }

    /** The banner and interstitial adapter of a platform, or null when none is integrated. */
    public static Class getAdapterClass(int platformId) {
        // Only id 2 has a banner and interstitial adapter; every other id gives null.
        return platformId == PlatForms.FACEBOOK.id ? FacebookAdapter.class : null;
    }

    public static Class getNativeAdapter(int platformId) {
        // A linear search over the enum; the first id that matches wins.
        for (NativePlatForms platform : NativePlatForms.values()) {
            if (platform.id == platformId) {
                return platform.adapter;
            }
        }
        return null;
    }

    public static String getName(int platformId) {
        for (PlatForms platform : PlatForms.values()) {
            if (platform.id == platformId) {
                return platform.name();
            }
        }
        // E.g. getName(2) gives "FACEBOOK", and getName(7) gives "UNKNOWN_7".
        return "UNKNOWN_" + platformId;
    }
}
