/*
 * Holds one block's settings and its AdSource lists: prior sources with a positive index, and
 * weighted generic sources. Both lists are set by ConfigContainer after construction.
 */
package com.meizu.comm.core;

import java.util.List;

/**
 * <p>
 * 一个Block配置的包装类
 * <p>
 */
public class PlacementConfig {

    private String blockId;
    private float rate;
    private int showLimit;
    private int index;
    private int weight;
    /**
     * Defaults to false. Only setAvailable changes it, and this class reads it only in toString.
     */
    private boolean isAvailable;

    /**
     * These stay null until the setters run. ConfigContainer never sets them for blocks it
     * rejects.
     */
    private List<AdSource> priorBlockList;
    private List<AdSource> genericBlockList;

    PlacementConfig(String blockId, float rate, int showLimit) {
        this.blockId = blockId;
        this.rate = rate;
        this.showLimit = showLimit;
    }

    public String getBlockId() {
        return blockId;
    }

    void setPriorBlockList(List<AdSource> priorBlockList) {
        this.priorBlockList = priorBlockList;
    }

    public void setAvailable(boolean isAvailable) {
        this.isAvailable = isAvailable;
    }

    public List<AdSource> getPriorBlockList() {
        return priorBlockList;
    }

    void setGenericBlockList(List<AdSource> genericBlockList) {
        this.genericBlockList = genericBlockList;
    }

    public List<AdSource> getGenericBlockList() {
        return genericBlockList;
    }

    @Override
    public String toString() {
        return "PlacementConfig{" +
                "blockId='" + blockId + '\'' +
                ", rate=" + rate +
                ", showLimit=" + showLimit +
                ", index=" + index +
                ", weight=" + weight +
                ", isAvailable=" + isAvailable +
                ", mPriorBlockList=" + priorBlockList +
                ", mGenericBlockList=" + genericBlockList +
                '}';
    }
}
