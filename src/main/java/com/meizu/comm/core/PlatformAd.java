/*
 * Holds one ad source entry as built by BannerConfigProcessor. Its package-private fluent setters
 * return this, so the processor can build an entry in one chain.
 */
package com.meizu.comm.core;

public class PlatformAd {

    private PlatformType priority;

    private String platformName;

    private int weight;

    private String slotId;

    private String token;

    private String adId;

    private int order;

    private AdSource adInfo;

    /**
     * -1 means unset; setBidIndex changes it only for a positive value, so 0 leaves it at -1.
     */
    private int bidIndex = -1;

    /**
     * -1 means unset; setEcpm ignores values of zero or less.
     */
    private double ecpm = -1;

    PlatformAd() { }

    PlatformAd setOrder(int order) {
        this.order = order;
        return this;
    }

    public int getOrder() {
        return this.order;
    }

    public AdSource getAdInfo() {
        return adInfo;
    }

    PlatformAd setAdInfo(AdSource adInfo) {
        this.adInfo = adInfo;

        return this;
    }

    public PlatformAd setPriority(PlatformType priority) {
        this.priority = priority;
        return this;
    }

    public PlatformType getPriority() {
        return priority;
    }

    PlatformAd setPlatformName(String platformName) {
        this.platformName = platformName;
        return this;
    }

    String getPlatformName() {
        return platformName;
    }

    void setEcpm(double ecpm) {
        if (ecpm > 0)
            this.ecpm = ecpm;
    }

    double getEcpm() {
        return ecpm;
    }

    PlatformAd setWeight(int weight) {
        this.weight = weight;

        return this;
    }

    PlatformAd setSlotId(String slotId) {
        this.slotId = slotId;

        return this;
    }

    String getSlotId() {
        return slotId;
    }

    PlatformAd setToken(String token) {
        this.token = token;

        return this;
    }

    public PlatformAd setAdId(String adId) {
        this.adId = adId;

        return this;
    }

    public String getAdId() {
        return adId;
    }

    /**
     * Returns the weight of the attached AdSource, or 0 when no source is attached.
     */
    public double getAdInfoPrice() {

        if (adInfo == null) {
            return 0d;
        }

        return adInfo.getWeight();
    }

    void setBidIndex(int bidIndex) {
        if (bidIndex > 0)
            this.bidIndex = bidIndex;
    }

    int getBidIndex() {
        return bidIndex;
    }
}
