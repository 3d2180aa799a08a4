/*
 * Chooses a ready banner adapter at random, weighting each by the price recorded for it in
 * prepare, so higher-priced sources are chosen more often.
 */
package com.meizu.comm.core;

import java.util.HashMap;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

class NormalBannerStrategy implements BannerChooseStrategy.Strategy {

    private static final String TAG = "MeiZuAds_NormalBannerStrategy";

    /**
     * Adapter key to weight; prepare only adds or overwrites entries.
     */
    private Map<String, Double> probabilities;

    public NormalBannerStrategy() {
        probabilities = new HashMap<>();
    }

    private String platformKey(String platformName, String slot, String adId) {
        return BannerAdapter.buildKey(platformName, slot, adId);
    }

    @Override
    public void prepare(Set<PlatformAd> normals) {
        for (PlatformAd platformAd : normals) {
            if (platformAd.getPriority() != PlatformType.Normal) {
                AdLogger.warn(TAG, "Config's type is not Normal");
                continue;
            }

            String slot = platformAd.getSlotId(),
                    adId = platformAd.getAdId();

            // Configs whose ecpm is -1 get no weight and so are never chosen by this strategy.
            if (platformAd.getEcpm() != -1) {
                probabilities.put(platformKey(platformAd.getPlatformName(), slot, adId), platformAd.getAdInfoPrice());
            }
        }
    }

    @Override
    public BannerAdapter choose(Set<BannerAdapter> showables) {
        WeightedPicker<BannerAdapter> picker = new WeightedPicker<>();

        for (BannerAdapter p : showables) {
            Double prob = probabilities.get(p.getName());

            // Adapters without a positive weight are left out; if none remain, the picker returns
            // null.
            if (prob == null || prob <= 0) {
                AdLogger.warn(TAG, "Error prob : " + p.getName() + ", " + prob);
                continue;
            }

            picker.add(p, prob);
        }

        return picker.pick();
    }

    /**
     * Stores running totals as keys: adding A with weight 1.0 and then B with 3.0 gives key 1.0
     * for A and key 4.0 for B.
     */
    public class WeightedPicker<E> {

        private final NavigableMap<Double, E> weightMap = new TreeMap<>();
        private       double                  totalWeight;
        private final Random                  random;

        private WeightedPicker() {
            this(new Random());
        }

        private WeightedPicker(Random random) {
            this.random = random;
            totalWeight = 0;
        }

        WeightedPicker<E> add(E obj, double w) {
            if ((w <= 0)) {
                return this;
            }

            totalWeight += w;
            weightMap.put(totalWeight, obj);
            return this;
        }

        E pick() {
            // The draw lies in [0, total), and higherEntry returns the first total strictly above
            // it; in the example, 0.5 gives A and 2.7 gives B, so B wins about three times in
            // four.
            double target = random.nextDouble() * totalWeight;
            return weightMap.isEmpty() ? null : weightMap.higherEntry(target).getValue();
        }
    }
}
