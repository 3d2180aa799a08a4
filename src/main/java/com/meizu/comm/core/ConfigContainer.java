/*
 * Wraps a remote bundle config. The constructor turns every block into a PlacementConfig keyed by
 * position ID, keeping insertion order, and records whether any block came out usable. Each
 * block's sources are sorted into prior AdSources (positive index) and generic weighted ones.
 * Callers look up a placement by block ID, or take a copied list of all placements.
 */
package com.meizu.comm.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 广告配置的包装类
 */
public class ConfigContainer {

    /**
     * Set once in the constructor and never changed.
     */
    private boolean valid;
    private Map<String, PlacementConfig> placements;
    private int configId;

    private final String logTag;

    public ConfigContainer(int configId, AdConfigResponse.BundleConfig remoteConfig) {
        logTag = "MeiZuAds_ConfigContainer#" + configId;
        this.configId = configId;
        placements = new LinkedHashMap<>();
        valid = parseBlocks(remoteConfig);
    }

    /**
     * parse block configs
     */
    private boolean parseBlocks(AdConfigResponse.BundleConfig bundleConfig) {
        // A missing bundle, a config ID of 0 or less, or an empty block list makes the container
        // invalid before any placement is stored.
        if (bundleConfig == null || bundleConfig.getConfigId() <= 0 || bundleConfig.getAdBlocks() == null || bundleConfig.getAdBlocks().size() <= 0) {
            return false;
        }

        // Starts at the block count and drops by one for each unusable block; the container is
        // valid if any remain. Example: 3 blocks, one with a blank position ID and one whose
        // sources all lack a platform ID or app key, leaves 1, so the container is valid.
        int usableBlocks = bundleConfig.getAdBlocks().size();
        Iterator<AdConfigResponse.BlockConfig> it = bundleConfig.getAdBlocks().iterator();
        while (it.hasNext()) {
            AdConfigResponse.BlockConfig config = it.next();
            AdLogger.debug(logTag, "---->>> " + config.getPosId());
            AdLogger.debug(logTag, "---->>> " + config);
            List<AdConfigResponse.TPBlockConfig> list = config.getAdSources();
            // Every block gets a placement, rejected ones included, with rate 1 and show limit 0.
            // A repeated position ID replaces the earlier placement under that key.
            PlacementConfig placementConfig = new PlacementConfig(config.getPosId(), 1, 0);
            placements.put(config.getPosId(), placementConfig);
            if (StringUtils.isBlank(config.getPosId()) || list == null || list.size() <= 0) {
                placementConfig.setAvailable(false);
                usableBlocks--;
            } else {
                List<AdSource> priorSources = new ArrayList<>();
                List<AdSource> genericSources = new ArrayList<>();
                for (AdConfigResponse.TPBlockConfig ts : list) {
                    // A source without a platform ID or app key is skipped without logging.
                    if (StringUtils.isBlank(ts.getPlatformId()) || StringUtils.isBlank(ts.getAppKey())) {
                        continue;
                    }
                    // Same split as AdSource.fromConfig: a positive index makes a prior source,
                    // anything else a weighted generic source.
                    if (ts.getIndex() > 0) {
                        AdSource tp = new AdSource(ts.getPlatformName(), ts.getPosId(), ts.getShowLimit(), ts.getIndex(), ts.getUnitType(), ts.getExtras());
                        tp.setAppKey(ts.getAppKey());
                        tp.setAppSecret(ts.getAppSecret());
                        tp.setSupplierId(ts.getPlatformId());
                        priorSources.add(tp);
                    } else {
                        AdSource tp = new AdSource(ts.getPlatformName(), ts.getPosId(), ts.getShowLimit(), ts.getIndex(), ts.getWeight(), ts.getUnitType(), ts.getExtras());
                        tp.setAppKey(ts.getAppKey());
                        tp.setAppSecret(ts.getAppSecret());
                        tp.setSupplierId(ts.getPlatformId());
                        genericSources.add(tp);
                    }
                }
                // Both lists are stored even when empty, so these placements return empty lists.
                // Blocks rejected above keep null lists.
                if (priorSources.size() == 0 && genericSources.size() == 0) {
                    AdLogger.debug(logTag, "Block(" + config.getPosId() + ") has no valid platform.");
                    usableBlocks--;
                }
                placementConfig.setPriorBlockList(priorSources);
                placementConfig.setGenericBlockList(genericSources);
            }
        }

        return usableBlocks != 0;
    }

    public int getConfigId() {
        return configId;
    }

    /**
     * get {@link PlacementConfig} by blockId
     */
    public PlacementConfig getPlacement(String blockId) {
        return placements.get(blockId);
    }

    /**
     * return true if the response config is valid.
     */
    public boolean isValid() {
        return valid;
    }

    public List<PlacementConfig> getPlacements() {
        // Returns a copy, so changing the list does not touch the container.
        return new ArrayList<>(placements.values());
    }
}
