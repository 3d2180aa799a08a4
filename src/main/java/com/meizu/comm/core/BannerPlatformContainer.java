/*
 * Keeps, for each ad block, the set of banner adapters configured for it, plus each adapter's show
 * limit and type, and decides which adapters may be bound for loading or shown. addPlatforms fills
 * these maps from configuration, and bindPlatform and unbindPlatform track which block holds an
 * adapter. Both filters run checkShowLimit against ImpressionCounter under the key built by
 * showCountKey. showLimits and priorities are keyed by adapter name and shared by all blocks, so a
 * later block's configuration overwrites the values an earlier block set for the same adapter.
 */
package com.meizu.comm.core;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class BannerPlatformContainer {

    private static final String TAG = "MeiZuAds_BannerPlatformContainer";

    private BlockPlatformMap<BannerAdapter> blockPlatforms;

    private Map<String, Integer>            showLimits; //每个平台的最大展示数

    private Map<String, PlatformType>       priorities = new HashMap<>(); //每个平台的类型

    public BannerPlatformContainer() {
        blockPlatforms = new BlockPlatformMap<>();
        showLimits     = new HashMap<>();
    }

    /**
     * Replaces null parts with empty strings so that buildKey never receives null.
     */
    private String platformKey(String platformName, String slotId, String adId) {
        platformName = platformName != null ? platformName : "";
        slotId       = slotId != null ? slotId : "";
        adId         = adId != null ? adId : "";
        return BannerAdapter.buildKey(platformName, slotId, adId);
    }

    /**
     * Returns false when the adapter has no configured limit, true when the limit is 0 (no cap),
     * and otherwise true unless the recorded impressions have reached it. Example: with a limit of
     * 3, two recorded impressions pass and three fail; no record at all passes.
     */
    private boolean checkShowLimit(String platformId) {
        Integer showLimit = showLimits.get(platformId);

        if (showLimit == null) {
            AdLogger.error(TAG, "No showLimit config [id=" + platformId + "]");
            return false;
        }

        if (showLimit == 0) {
            return true;
        }

        boolean       pass   = true;
        ShowLimit record = ImpressionCounter.getRecord(showCountKey(platformId));

        if (record != null) {
            pass = record.getImpression() < showLimit;

            if (!pass) {
                AdLogger.info(TAG, "Platform showLimit no pass [id=" + platformId + "]");
            }
        }

        return pass;
    }

    private String showCountKey(String platformId) {
        return platformId + "ShowCount";
    }

    Set<BannerAdapter> getPlatforms(String blockId) {
        return blockPlatforms.getPlatforms(blockId);
    }

    /**
     * Binds only an adapter that is still cached, currently unbound and listed under this block;
     * one already bound, even to this same block, is left as it is with a warning.
     */
    void bindPlatform(String blockId, String platformKey) {
        BannerAdapter p = blockPlatforms.getPlatform(platformKey);

        if (p == null || !p.isUnbound() || !blockPlatforms.getPlatformIds(blockId).contains(platformKey)) {
            AdLogger.warn(TAG, "Can't bind " + platformKey);
            return;
        }

        p.bind(blockId);
    }

    void addPlatforms(String blockId, Set<PlatformAd> bannerAds) {
        if (TextUtils.isEmpty(blockId) || bannerAds == null) {
            return;
        }

        if (bannerAds.isEmpty()) {
            AdLogger.info(TAG, "There is no configuration information that can be used to create platforms");
            return;
        }

        // A copy of the block's current names; whatever is left in it after the loop belongs to
        // adapters that the new configuration no longer lists.
        Set<String> cachePlatformNames = blockPlatforms.getPlatformIds(blockId);
        // The type for the whole call comes from the first config, so the set is expected to hold
        // a single type.
        PlatformType type = bannerAds.iterator().next().getPriority();

        for (PlatformAd bCfg : bannerAds) {
            String        platformName = bCfg.getPlatformName();
            String slotId = bCfg.getSlotId();
            String adId   = bCfg.getAdId();
            BannerAdapter platform = blockPlatforms.getPlatform(
                    platformKey(bCfg.getPlatformName(), slotId, adId));

            // An adapter already cached under the same key is reused, keeping its bind state,
            // rather than created again.
            if (platform == null) {
                platform = BannerPlatformManager.getInstance().createBannerPlatform(bCfg.getAdInfo());

                if (platform == null) {
                    AdLogger.warn(TAG, "Can't create platform " + platformName);
                    continue;
                }
            }

            cachePlatformNames.remove(platform.getName());
            // The limit stored is the config's getOrder() value, read back by checkShowLimit under
            // the same adapter name.
            showLimits.put(platform.getName(), bCfg.getOrder());
            priorities.put(platform.getName(), bCfg.getPriority());
            blockPlatforms.addPlatform(blockId, platform);
            ImpressionCounter.resetIfExpired(showCountKey(platform.getName()));
        }

        // Example: the block held Normal adapters A and B and the new Normal set lists only A; B
        // stays in the copy and is dropped from the block, while Prior adapters are kept.
        for (String s : cachePlatformNames) {
            if (priorities.get(s) == type) { // the other type's platforms are added by their own call
                blockPlatforms.removePlatform(blockId, s);
            }
        }
    }

    Set<BannerAdapter> getBindablePlatforms(String blockId) {
        Set<BannerAdapter> all      = getPlatforms(blockId);
        Set<BannerAdapter> bindable = new HashSet<>();

        for (BannerAdapter p : all) {
            // Adapters already bound to this block count as bindable, so a repeated load for the
            // same block includes them again.
            if ((p.isUnbound() || p.isBoundTo(blockId)) && checkShowLimit(p.getName())) {
                bindable.add(p);
                continue;
            }

            AdLogger.debug(TAG, p.getName() + " had already been bind");
        }

        return bindable;
    }

    Set<BannerAdapter> getShowablePlatforms(String blockId) {
        Set<BannerAdapter> all       = getPlatforms(blockId);
        Set<BannerAdapter> showables = new HashSet<>();

        for (BannerAdapter p : all) {
            // Status 11 is required on top of being bound here and under the limit; showAd and
            // hasReadyPlatform both rely on this filter.
            if (p.isBoundTo(blockId) && p.getStatus() == 11 && checkShowLimit(p.getName())) {
                showables.add(p);
            }
        }

        return showables;
    }

    boolean hasBlock(String blockId) {
        return blockPlatforms.containsBlock(blockId);
    }

    /**
     * Records one impression under the count key only when a nonzero limit exists; unlimited or
     * unconfigured adapters are not counted.
     */
    void resetShowCount(String platformName) {
        Integer showLimit = showLimits.get(platformName);

        if (showLimit != null && showLimit != 0) {
            ImpressionCounter.recordImpression(showCountKey(platformName));
        }
    }

    void unbindPlatform(String platformName) {
        BannerAdapter p = blockPlatforms.getPlatform(platformName);

        if (p != null) {
            p.unbind();
        } else {
            AdLogger.warn(TAG, "unbind failed: platform is null");
        }
    }
}
