package com.zalvilor.android.adsdk.ads.mediator.bean;

/**
 * A loaded ad kept in a pool, with where it came from and how long it stays valid (0 = no limit).
 */
public class AdObj<T> {
    private final T nativeAdloader;
    private final long loadedTime;
    private final long valiedTimeMillis;
    private final int typeCode;
    private final int platformType;
    private final String unid;
    private final String sessionId;
    private final String hawkUnid;

    public AdObj(T nativeAdloader, long valiedTimeMillis, int typeCode, int platformType, String unid,
                 String sessionId, String hawkUnid) {
        this.nativeAdloader = nativeAdloader;
        this.loadedTime = System.currentTimeMillis();
        this.valiedTimeMillis = valiedTimeMillis;
        this.typeCode = typeCode;
        this.platformType = platformType;
        this.unid = unid;
        this.sessionId = sessionId;
        this.hawkUnid = hawkUnid;
    }

    public T getNativeAdloader() {
        return nativeAdloader;
    }

    public long getLoadedTime() {
        return loadedTime;
    }

    public long getValiedTimeMillis() {
        return valiedTimeMillis;
    }

    public int getTypeCode() {
        return typeCode;
    }

    public int getPlatformType() {
        return platformType;
    }

    /** The third-party placement id the ad was loaded from. */
    public String getUnid() {
        return unid;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getHawkUnid() {
        return hawkUnid;
    }

    /** Milliseconds until the ad expires; Long.MAX_VALUE when it never does. */
    public long timeLeft() {
        return valiedTimeMillis <= 0 ? Long.MAX_VALUE : loadedTime + valiedTimeMillis - System.currentTimeMillis();
    }
}
