/*
 * Holds one house ad: its ids, package, two type codes, a weight and the NativeData material that
 * gets rendered.
 */
package com.zalvilor.android.adsdk.ads.entity;

/**
 * A house ad shown when no ad network fills: its type (install or content), weight and material.
 */
public class DefaultNativeData {
    private String adId;
    private String packageName;
    /**
     * This code and adType are stored separately; only this one has a getter.
     */
    private int type;
    private int adType;
    /**
     * An integer weight, read as is; this class sets no range on it.
     */
    private int weight;
    /**
     * The content to render; it stays null until set.
     */
    private NativeData materiel;

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public NativeData getMateriel() {
        return materiel;
    }

    public void setMateriel(NativeData materiel) {
        this.materiel = materiel;
    }
}
