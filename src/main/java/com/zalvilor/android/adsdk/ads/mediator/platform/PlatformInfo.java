/*
 * One platform entry of an ad unit as read from config. All fields except the adapter class and
 * the report flag are fixed at construction. Sorting a list of these puts the highest weight
 * first, the order in which PlatformSelector walks it.
 */
package com.zalvilor.android.adsdk.ads.mediator.platform;

/**
 * One platform entry ("levSdk") of an ad unit's config. Entries sort by weight, highest first.
 */
public class PlatformInfo implements Comparable<PlatformInfo> {
    private final String unitId;
    private final int platformId;
    private final String name;
    private final int weight;
    private final int type;
    private final String appKey;
    private final String placementId;
    private final long cacheTime;
    /**
     * Not set by the constructor; stays null until setAdapterClass is called.
     */
    private Class adapterClass;
    /**
     * False until setReport is called.
     */
    private boolean report;

    public PlatformInfo(String unitId, int platformId, String name, int weight, int type, String appKey,
                        String placementId, long cacheTime) {
        this.unitId = unitId;
        this.platformId = platformId;
        this.name = name;
        this.weight = weight;
        this.type = type;
        this.appKey = appKey;
        this.placementId = placementId;
        this.cacheTime = cacheTime;
    }

    public String getUnitId() {
        return unitId;
    }

    public int getPlatformId() {
        return platformId;
    }

    public String getName() {
        return name;
    }

    public int getWeight() {
        return weight;
    }

    /** The entry's fuse type; 2 marks a preloaded entry. */
    public int getType() {
        return type;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getPlacementId() {
        return placementId;
    }

    /** Seconds a loaded ad of this entry stays valid. */
    public long getCacheTime() {
        return cacheTime;
    }

    public Class getAdapterClass() {
        return adapterClass;
    }

    public void setAdapterClass(Class adapterClass) {
        this.adapterClass = adapterClass;
    }

    public boolean isReport() {
        return report;
    }

    public void setReport(boolean report) {
        this.report = report;
    }

    @Override
    public int compareTo(PlatformInfo other) {
        // Arguments are swapped so larger weights sort first: weights 5 and 9 sort as 9, 5. Equal
        // weights compare as 0 and keep their list order under a stable sort such as
        // Collections.sort.
        return Integer.compare(other.weight, weight);
    }

    @Override
    public String toString() {
        // Text for logs only, for example name(3, weight 9, placement).
        return name + "(" + platformId + ", weight " + weight + ", " + placementId + ")";
    }
}
