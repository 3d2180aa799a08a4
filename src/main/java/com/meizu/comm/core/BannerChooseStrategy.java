/*
 * Groups the strategies for choosing a banner platform. A factory returns a Strategy for each
 * PlatformType; a Strategy takes the ready platforms in prepare and picks one adapter in choose.
 */
package com.meizu.comm.core;

import android.support.annotation.NonNull;

import java.util.Set;

class BannerChooseStrategy {

    public interface Strategy {

        void prepare(Set<PlatformAd> ready);

        BannerAdapter choose(Set<BannerAdapter> platformSet);
    }

    static class StrategyFactory {

        static Strategy create(@NonNull PlatformType type) {
            Strategy strategy;
            // Any type other than Normal or Prior gets DefaultStrategy; a null type throws
            // NullPointerException at the switch.
            switch (type) {
                case Normal:
                    strategy = new NormalBannerStrategy();
                    break;
                case Prior:
                    strategy = new PriorBannerStrategy();
                    break;
                default:
                    strategy = new DefaultStrategy();
            }
            return strategy;
        }
    }

    /**
     * Fallback that only logs an error; its choose returns null, so the caller gets no adapter.
     */
    static class DefaultStrategy implements Strategy {

        private DefaultStrategy() {}

        @Override
        public void prepare(Set<PlatformAd> ready) {
            AdLogger.error("MeiZuAds_BannerChooseStrategy","Wrong Strategy");
        }

        @Override
        public BannerAdapter choose(Set<BannerAdapter> set) {
            AdLogger.error("MeiZuAds_BannerChooseStrategy","Wrong Strategy");
            return null;
        }
    }
}
