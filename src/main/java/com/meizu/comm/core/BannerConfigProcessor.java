/*
 * Fetches banner placement config in the background and turns it into PlatformAd sets for each
 * block. fetchConfig checks the network, then runs FlowConfigLoader on a single-thread executor
 * shared by all instances and reports through ConfigCallback on that executor thread.
 * isConfigReady and getPlatforms read the stored config afterwards. state tracks the fetch and
 * blocks a second fetch while one is running.
 */
package com.meizu.comm.core;

import android.support.annotation.NonNull;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class BannerConfigProcessor {

    /**
     * 0 means never fetched, 1 a fetch is running, 2 valid config loaded, 3 the fetch failed or
     * the config is invalid; only the value 1 is ever tested.
     */
    private volatile int state = 0;

    /**
     * Written on the executor thread, even when the config is invalid; getPlatforms and
     * isConfigReady see null until the first fetch returns a config.
     */
    private ConfigContainer config;

    /**
     * Static, so fetches from every processor run one at a time in submission order.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private Set<PlatformAd> getPriorPlatforms(String blockId) {
        PlacementConfig placement = config.getPlacement(blockId);
        Set<PlatformAd> platforms = new HashSet<>();
        if (placement == null) {
            return platforms;
        }
        List<AdSource> priors = placement.getPriorBlockList();
        if (priors == null) {
            return platforms;
        }
        // Each prior source becomes one PlatformAd. bidIndex is copied, but stays -1 unless the
        // source index is positive.
        for (AdSource source : priors) {
            PlatformAd platform = new PlatformAd()
                    .setPriority(PlatformType.Prior)
                    .setAdInfo(source)
                    .setPlatformName(source.getSupplierName())
                    .setSlotId(source.getAppKey())
                    .setToken(source.getAppSecret())
                    .setAdId(source.getBlockId())
                    .setOrder(source.getShowLimit())
                    .setWeight(source.getProtocolVersion());
            platform.setBidIndex(source.getIndex());
            platforms.add(platform);
        }
        return platforms;
    }

    private Set<PlatformAd> getNormalPlatforms(String blockId) {
        PlacementConfig placement = config.getPlacement(blockId);
        Set<PlatformAd> platforms = new HashSet<>();
        if (placement == null) {
            return platforms;
        }
        List<AdSource> generals = placement.getGenericBlockList();
        if (generals == null) {
            return platforms;
        }
        // Normal sources also pass the source weight as ecpm, which stays -1 unless that weight is
        // positive.
        for (AdSource source : generals) {
            PlatformAd platform = new PlatformAd()
                    .setPriority(PlatformType.Normal)
                    .setAdInfo(source)
                    .setPlatformName(source.getSupplierName())
                    .setSlotId(source.getAppKey())
                    .setToken(source.getAppSecret())
                    .setAdId(source.getBlockId())
                    .setOrder(source.getShowLimit())
                    .setWeight(source.getProtocolVersion());
            platform.setEcpm(source.getWeight());
            platforms.add(platform);
        }
        return platforms;
    }

    private boolean isNetworkReady() {
        if (AdSession.appContext == null) {
            AdLogger.error("MeiZuAds_BannerConfigProcessorNew", "ClientInfo.appContext is null!!");
            return false;
        }
        if (!NetworkUtil.isNetworkAvailable(AdSession.appContext)) {
            AdLogger.warn("MeiZuAds_BannerConfigProcessorNew", "Network connection failed");
            return false;
        }
        return true;
    }

    Set<PlatformAd> getPlatforms(String blockId, PlatformType type) {
        // A missing config yields an empty set, so getPlatforms never returns null.
        if (config == null) {
            AdLogger.error("MeiZuAds_BannerConfigProcessorNew", "The config processor is null");
            return new HashSet<>();
        }
        switch (type) {
            case Prior:
                return getPriorPlatforms(blockId);
            case Normal:
                return getNormalPlatforms(blockId);
            default:
                return new HashSet<>();
        }
    }

    void fetchConfig(final String blockId, @NonNull final ConfigCallback callback) {

        // No network reports code 0 synchronously on the caller's thread, before the state check.
        if (!isNetworkReady()) {
            callback.onConfigError(0,"Network unavailable");
            return;
        }

        // A call made while a fetch is running is dropped and its callback is never invoked; after
        // success or failure, a new call fetches again.
        if (state != 1) {
            state = 1;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    ConfigContainer configLoaded = FlowConfigLoader.loadBannerConfig(blockId);
                    if (configLoaded != null) {
                        // The result is stored before validation, so isConfigReady checks validity
                        // again on each call.
                        config = configLoaded;

                        if (config.isValid()) {
                            // state is set before the callback, so a fetchConfig made from within
                            // the callback is not skipped.
                            state = 2;
                            callback.onConfigLoaded();
                        } else {
                            String msg = "Banner AD config has been returned, but it is invalid.";
                            AdLogger.warn("MeiZuAds_BannerConfigProcessorNew", "Banner AD config has be returned, but it is invalid.");
                            state =  3;
                            callback.onConfigError(500105,msg);
                        }
                    } else {
                        String msg = "Failed to loadAd banner AD configuration. [errorCode=-1, errorMsg=No Config!]";
                        AdLogger.warn("MeiZuAds_BannerConfigProcessorNew", msg);
                        state =  3;
                        callback.onConfigError(-1,"No Config!");
                    }
                }
            });
        }
    }

    /**
     * Local copy so both checks see the same container while the executor thread may replace it.
     */
    boolean isConfigReady() {
        ConfigContainer container = this.config;
        return container != null && container.isValid();
    }

    public interface ConfigCallback {

        void onConfigLoaded();

        void onConfigError(int errCode, String errMsg);

    }

}
