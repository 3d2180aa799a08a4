/*
 * Picks the platforms a block uses by matching each platform's slot unique id against the block's
 * set of ids.
 */
package com.meizu.comm.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The feed platforms of the express native config (type 4, so created by FeedPlatformLoader),
 * listed per block.
 */
class ExpressPlatformRegistry extends PlatformRegistry<BaseExpressNativeAdAdapter<?>> {

    ExpressPlatformRegistry(ConfigContainer container) {
        super(container);
    }

    List<BaseExpressNativeAdAdapter<?>> getPlatformsForBlock(String blockId) {
        List<BaseExpressNativeAdAdapter<?>> platforms = new ArrayList<>();
        // A block with no entry leaves platformIds null, so nothing matches and the list comes
        // back empty.
        Set<String> platformIds = getBlockPlatforms().get(blockId);
        // The result keeps the order of getPlatforms(), not the order of the block's id set.
        for (BaseExpressNativeAdAdapter<?> platform : getPlatforms()) {
            if (platformIds != null && platformIds.contains(platform.getAdSlotInfo().getUniqueId())) {
                platforms.add(platform);
            }
        }
        return platforms;
    }
}
