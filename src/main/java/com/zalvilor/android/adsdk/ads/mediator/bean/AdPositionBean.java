package com.zalvilor.android.adsdk.ads.mediator.bean;

/**
 * An ad position of the config: its unit id, app key, platform and retry count.
 */
public class AdPositionBean {
    private String unitId;
    private String appKey;
    private int platformType;
    private int retry;

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public int getPlatformType() {
        return platformType;
    }

    public void setPlatformType(int platformType) {
        this.platformType = platformType;
    }

    /** Rounds over the placements a pool may repeat when it is not filled. */
    public int getRetry() {
        return retry;
    }

    public void setRetry(int retry) {
        this.retry = retry;
    }
}
