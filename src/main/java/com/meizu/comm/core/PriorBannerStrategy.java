/*
 * Chooses, among ready banner adapters, the one whose configured bid index is highest, ignoring
 * adapters that have none.
 */
package com.meizu.comm.core;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

class PriorBannerStrategy implements BannerChooseStrategy.Strategy {

    private static final String TAG = "MeiZuAds_PriorBannerStrategy";

    private Map<String, Integer> priorities;

    public PriorBannerStrategy() {
        priorities = new HashMap<>();
    }

    private String platformKey(String platformName, String slot, String adId) {
        return BannerAdapter.buildKey(platformName, slot, adId);
    }

    @Override
    public void prepare(Set<PlatformAd> prior) {
        for (PlatformAd platformAd : prior) {
            if (platformAd.getPriority() != PlatformType.Prior) {
                AdLogger.warn(TAG, "Config's type is not Prior");
                continue;
            }

            String slot = platformAd.getSlotId(),
                    adId = platformAd.getAdId();

            // A bid index of -1 marks a config without one, and it is not stored.
            if (platformAd.getBidIndex() != -1) {
                priorities.put(platformKey(platformAd.getPlatformName(), slot, adId), platformAd.getBidIndex());
            }
        }
    }

    @Override
    public BannerAdapter choose(Set<BannerAdapter> showables) {
        // Starting at -1 lets any stored index of 0 or more win, while a negative one never does.
        // Ties keep whichever adapter the set yields first, and the result is null when no adapter
        // has an index.
        int maxPrior = -1;
        BannerAdapter target = null;

        for (BannerAdapter p : showables) {
            Integer prior = priorities.get(p.getName());

            if (prior == null) {
                continue;
            }

            if (prior > maxPrior) {
                maxPrior = prior;
                target = p;
            }
        }

        return target;
    }
}
