package com.zalvilor.android.adsdk.ads.internal;

public class Constants {
    /** Set once the periodic config refetch is scheduled. */
    public static boolean initTmerTaskStart = false;
    /** The app's version code given to InitConfigManager, stored with each config. */
    public static int versionCode;

    /** Kinds of house ads: INSTALL opens the store, CONTENT opens the click target. */
    public enum AdType {
        INSTALL(1), CONTENT(2);

        private final int id;

        AdType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }
}
