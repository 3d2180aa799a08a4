/*
 * Links each block id to the names of its adapters and keeps the adapters themselves in a cache of
 * four entries shared by all blocks. Lookups go from block to names, then from name to cached
 * adapter, so an adapter evicted from the cache is skipped even though its name stays under the
 * block.
 */
package com.meizu.comm.core;

import android.support.annotation.NonNull;
import android.util.LruCache;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class BlockPlatformMap<Platform extends BasePlatform> {

    private static final String TAG = "MeiZuAds_BlockPlatformMap";

    private Map<String, Set<String>> blockToPlatformIds;
    private LruCache<String, Platform> platformCache;

    public BlockPlatformMap() {
        blockToPlatformIds = new HashMap<>();
        // Example: adding a fifth distinct adapter evicts the least recently used one, which then
        // drops out of every block's getPlatforms result.
        platformCache = new LruCache<>(4);
    }

    Set<Platform> getPlatforms(@NonNull String blockId) {
        Set<Platform> platforms = new HashSet<>();

        if (blockToPlatformIds.get(blockId) == null) {
            return platforms;
        }

        Set<String> currentPlatformKeys = blockToPlatformIds.get(blockId);

        if (currentPlatformKeys != null) {
            for (String key : currentPlatformKeys) {
                Platform p = platformCache.get(key);

                if (p != null) {
                    platforms.add(p);
                }
            }
        }

        return platforms;
    }

    void addPlatform(String blockId, @NonNull Platform platform) {
        // An adapter already cached under this name is kept and the new instance is not stored,
        // but the name is still recorded under the block.
        if (platformCache.get(platform.getName()) == null) {
            platformCache.put(platform.getName(), platform);
        } else {
            AdLogger.debug(TAG, platform.getName() + " was been created");
        }

        if (blockToPlatformIds.get(blockId) == null) {
            blockToPlatformIds.put(blockId, new HashSet<String>());
        }

        blockToPlatformIds.get(blockId).add(platform.getName());
    }

    void removePlatform(String blockId, String platformName) {
        Set<String> set = blockToPlatformIds.get(blockId);

        if (set != null) {
            set.remove(platformName);
        }
    }

    /**
     * Returns a copy, so callers may change it without affecting the map.
     */
    Set<String> getPlatformIds(String blockId) {
        Set<String> set = new HashSet<>();

        if (blockToPlatformIds.get(blockId) != null) {
            set.addAll(blockToPlatformIds.get(blockId));
        }

        return set;
    }

    /**
     * Stays true after removePlatform empties a block's set, since the block key itself is never
     * removed.
     */
    boolean containsBlock(String blockId) {
        return blockToPlatformIds.keySet().contains(blockId);
    }

    Platform getPlatform(String platformName) {
        return platformCache.get(platformName);
    }
}
