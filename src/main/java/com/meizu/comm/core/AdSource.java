/*
 * Describes one ad source taken from a block config: the supplier name, and the real name and
 * protocol version parsed from it, plus credentials, block ID, show limit and ordering data. The
 * two package constructors split sources into prior ones, which have an index and no weight, and
 * generic ones, which are weighted. fromConfig picks between them by index and then fills in the
 * app key, secret and platform ID. uniqueId joins the supplier name, app key and block ID, so it
 * is rebuilt whenever the app key changes.
 */
package com.meizu.comm.core;

public class AdSource {

    /**
     * The constructors build this while appKey is still null. It is complete only after setAppKey
     * has run.
     */
    private String uniqueId;
    private String realSupplierName;
    private String supplierId;
    private String supplierName;
    private String appKey;
    private String appSecret;
    private String blockId;
    private int showLimit;
    private int protocolVersion;
    private int index;
    private int weight;
    private String unitType;
    private String extras;

    /**
     * True only for sources built with the weight-less constructor, which fromConfig and
     * ConfigContainer use when the index is positive.
     */
    private boolean isPrior;

    AdSource(String supplierName, String blockId, int showLimit, int index, int weight,
             String unitType, String extras) {
        AdIdParser parser = new AdIdParser(supplierName);
        this.supplierName = supplierName;
        this.realSupplierName = realName(parser);
        this.protocolVersion = parser.getNumber();
        this.blockId = blockId;
        this.showLimit = showLimit;
        this.index = index;
        this.weight = weight;

        this.unitType = unitType;
        this.extras = extras;

        this.isPrior = false;
        // appKey has not been assigned at this point, so the key is built with a null app key
        // part.
        this.uniqueId = AdKeyUtils.buildKey(supplierName, appKey, blockId);
    }

    /**
     * Prior-source constructor: weight is never set and stays 0.
     */
    AdSource(String supplierName, String blockId, int showLimit, int index,
             String unitType, String extras) {
        AdIdParser parser = new AdIdParser(supplierName);
        this.supplierName = supplierName;
        this.realSupplierName = realName(parser);
        this.protocolVersion = parser.getNumber();
        this.blockId = blockId;
        this.showLimit = showLimit;
        this.index = index;

        this.unitType = unitType;
        this.extras = extras;

        this.isPrior = true;
        this.uniqueId = AdKeyUtils.buildKey(supplierName, appKey, blockId);
    }

    // a "_V" suffix marks a versioned source; strip it from the name
    private static String realName(AdIdParser parser) {
        // Example: a parsed name "GDT_V" gives "GDT". A null name, or a name without the suffix,
        // passes through unchanged.
        String name = parser.getName();
        return name != null && name.endsWith("_V") ? name.substring(0, name.length() - 2) : name;
    }

    public static AdSource fromConfig(AdConfigResponse.TPBlockConfig blockConfig) {
        if (blockConfig != null) {
            AdSource apiAdSource;
            // A positive index selects the prior constructor. An index of zero or below gives a
            // weighted generic source.
            if (blockConfig.getIndex() > 0) {
                apiAdSource = new AdSource(blockConfig.getPlatformName(),
                        blockConfig.getPosId(),
                        blockConfig.getShowLimit(),
                        blockConfig.getIndex(),
                        blockConfig.getUnitType(),
                        blockConfig.getExtras());
            } else {
                apiAdSource = new AdSource(blockConfig.getPlatformName(),
                        blockConfig.getPosId(),
                        blockConfig.getShowLimit(),
                        blockConfig.getIndex(),
                        blockConfig.getWeight(),
                        blockConfig.getUnitType(),
                        blockConfig.getExtras());

            }
            // This call also rebuilds uniqueId with the real app key, so the key must be set
            // before the source is used.
            apiAdSource.setAppKey(blockConfig.getAppKey());
            apiAdSource.setAppSecret(blockConfig.getAppSecret());
            apiAdSource.setSupplierId(blockConfig.getPlatformId());
            return apiAdSource;
        }


        // A null block config gives null, so callers must check the result.
        return null;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    void setAppKey(String appKey) {
        this.appKey = appKey;
        // Keeps uniqueId in step with the current app key.
        this.uniqueId = AdKeyUtils.buildKey(supplierName, appKey, blockId);
    }

    public String getRealSupplierName() {
        return realSupplierName;
    }

    void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getSupplierName() {
        return supplierName;
    }

    void setSupplierId(String supplierId) {
        this.supplierId = supplierId;
    }

    public String getSupplierId() {
        return supplierId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public int getProtocolVersion() {
        return protocolVersion;
    }

    public String getBlockId() {
        return blockId;
    }

    public int getShowLimit() {
        return showLimit;
    }

    public int getIndex() {
        return index;
    }

    public int getWeight() {
        return weight;
    }

    public String getUnitType() {
        return unitType;
    }

    public boolean isPrior() {
        return isPrior;
    }

    @Override
    public String toString() {
        return "AdSource{" +
                "uniqueId='" + uniqueId + '\'' +
                ", realSupplierName='" + realSupplierName + '\'' +
                ", supplierId='" + supplierId + '\'' +
                ", supplierName='" + supplierName + '\'' +
                ", appKey='" + appKey + '\'' +
                ", appSecret='" + appSecret + '\'' +
                ", blockId='" + blockId + '\'' +
                ", showLimit=" + showLimit +
                ", protocolVersion=" + protocolVersion +
                ", index=" + index +
                ", weight=" + weight +
                ", unitType='" + unitType + '\'' +
                ", extras='" + extras + '\'' +
                ", isPrior=" + isPrior +
                '}';
    }
}
