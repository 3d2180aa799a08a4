/*
 * Builds a platform instance for every ad source of every placement in a config container, using
 * the loader picked by the container's config id. Under each block id it records the unique ids of
 * the sources whose load returned non-null. Prior sources are loaded before generic ones, so the
 * platform list and each id set keep that order, and a source id repeated within a block is kept
 * once in its set.
 */
package com.meizu.comm.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 由广告配置创建各广告源的平台实例（按配置的广告类型选择加载器），
 * 并记录每个广告位（我们的 blockId）下已创建实例的广告源 id
 */
class PlatformRegistry<T extends BasePlatform> {
    private final List<T> platforms = new ArrayList<>();
    // Key: BlockId; Value: PlatformIds
    private final Map<String, Set<String>> blockPlatforms = new LinkedHashMap<>();

    PlatformRegistry(ConfigContainer container) {
        PlatformFactory loader = BasePlatformLoader.getLoader(container.getConfigId());
        for (PlacementConfig placement : container.getPlacements()) {
            Set<String> platformIds = new LinkedHashSet<>();
            // The set is stored before any source loads, so a block whose sources all fail to load
            // still maps to an empty set.
            blockPlatforms.put(placement.getBlockId(), platformIds);
            List<AdSource> sources = new ArrayList<>();
            if (placement.getPriorBlockList() != null) {
                sources.addAll(placement.getPriorBlockList());
            }
            if (placement.getGenericBlockList() != null) {
                sources.addAll(placement.getGenericBlockList());
            }
            for (AdSource source : sources) {
                // A null result means no platform for this source; it is skipped without error and
                // its id is not recorded.
                T platform = loader.load(source);
                if (platform != null) {
                    platforms.add(platform);
                    platformIds.add(source.getUniqueId());
                }
            }
        }
    }

    List<T> getPlatforms() {
        return platforms;
    }

    Map<String, Set<String>> getBlockPlatforms() {
        return blockPlatforms;
    }
}
