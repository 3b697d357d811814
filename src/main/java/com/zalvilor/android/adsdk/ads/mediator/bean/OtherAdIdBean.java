/*
 * Holds one third-party ad position's settings: unit id, app key, priority, port type (SDK_TYPE or
 * S2S_TYPE), platform, placement id, cache lifetime, retry count, timeout and display name.
 * compareTo orders beans by priority, so sorting puts lower priority values first. Time values are
 * kept in milliseconds, and setValidTime is the one setter that converts from seconds.
 */
package com.zalvilor.android.adsdk.ads.mediator.bean;

/**
 *@描述：    其他第三方广告位bean类
 */

public class OtherAdIdBean extends AdPositionBean implements Comparable<OtherAdIdBean>{

    /**
     * Values for portType, as the field comment describes: 1 marks an SDK position and 2 marks a
     * server-to-server position.
     */
    public static final int SDK_TYPE = 1;
    public static final int S2S_TYPE = 2;
    private String unitId;
    private String appKey;
    private int priority;
    /** portType = 1  sdk 广告位，portType = 2  s2s 广告位  */
    private int portType;
    private int platformType;
    private String placementId;
    /** 该广告位缓存时长 */
    private long validTime = -10;
    /** 请求的SDK重试次数  */
    private int reTryCount = 3;

    /** 请求广告的超时时间 */
    private long timeOutMillis;

    /** 此融合广告的名字 */
    private String mName;

    @Override
    public String getUnitId() {
        // Never returns null. An unset unit id reads as an empty string, so a map keyed through
        // this getter files every unset bean under the same key.
        return unitId == null ? "" : unitId;
    }

    @Override
    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    @Override
    public String getAppKey() {
        // Like getUnitId, this maps a null app key to an empty string instead of returning null.
        return appKey == null ? "" : appKey;
    }

    @Override
    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public int getPlatformType() {
        return platformType;
    }

    @Override
    public void setPlatformType(int platformType) {
        this.platformType = platformType;
    }

    public long getValidTimeMillis() {
        return validTime;
    }

    /**
     * Takes seconds and stores milliseconds, so setValidTime(30) holds 30000. Until a setter runs,
     * getValidTimeMillis returns the field's initial -10.
     */
    public void setValidTime(long validTime) {
        this.validTime = validTime * 1000;
    }

    public void setValidTimeMillis(long validTime) {
        this.validTime = validTime;
    }

    public int getReTryCount() {
        return reTryCount;
    }

    public void setReTryCount(int reTryCount) {
        this.reTryCount = reTryCount;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    /**
     * Lower priority values order first. Equal priorities give 0,
     * and a null argument orders before this.
     */
    @Override
    public int compareTo(OtherAdIdBean o) {
        if(this == o){
            return 0;
        }
        if(o == null){
            return 1;
        }
        // Compares the raw ints without subtracting them, so extreme values cannot overflow. For
        // example, priority 2 against 5 gives -1 and 5 against 2 gives 1.
        return this.priority < o.priority ? -1 : (this.priority == o.priority ? 0 : 1);
    }

    public int getPortType() {
        return portType;
    }

    public void setPortType(int portType) {
        this.portType = portType;
    }

    public void setName(String name){
        this.mName = name;
    }

    public String getName(){
        return this.mName;
    }

    public long getTimeOutMillis() {
        return timeOutMillis;
    }

    public void setTimeOutMillis(long timeOutMillis) {
        this.timeOutMillis = timeOutMillis;
    }

    @Override
    public String
    toString() {
        // Prints the raw fields rather than the getters, so an unset unitId or appKey appears as
        // "null" here even though the getters return an empty string.
        return "第三方广告位{" +
                "unitId='" + unitId + '\'' +
                ", appKey='" + appKey + '\'' +
                ", priority=" + priority +
                ", portType=" + portType +
                ", platformType=" + platformType +
                ", validTime=" + validTime +
                ", reTryCount=" + reTryCount +
                ", timeOut=" + timeOutMillis +
                ", mName='" + mName + '\'' +
                '}';
    }
}
