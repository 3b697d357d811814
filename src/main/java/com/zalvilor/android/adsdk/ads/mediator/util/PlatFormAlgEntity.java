package com.zalvilor.android.adsdk.ads.mediator.util;

/**
 * One platform entry of a banner unit's config: platform id, its placement id, port type
 * (2 = the ad server's own HTML ad) and whether its events are reported.
 */
public class PlatFormAlgEntity {
    private final int id;
    private final String unid;
    private final int portType;
    private final int weight;
    private final boolean report;

    public PlatFormAlgEntity(int id, String unid, int portType, int weight, boolean report) {
        this.id = id;
        this.unid = unid;
        this.portType = portType;
        this.weight = weight;
        this.report = report;
    }

    public int getId() {
        return id;
    }

    public String getUnid() {
        return unid;
    }

    public int getPortType() {
        return portType;
    }

    public int getWeight() {
        return weight;
    }

    public boolean isReport() {
        return report;
    }
}
