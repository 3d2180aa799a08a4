/*
 * Loads the interstitial config for one placement on a static single-thread executor and reports
 * it through a LoadCallback. The state field moves to 11 while FlowConfigLoader runs, to 12 when a
 * valid config is cached, and to 13 on failure. A later call that finds state 12 with a config
 * answers from cachedConfig without reloading.
 */
package com.meizu.comm.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ConfigLoader {
    /**
     * Shared by every instance, so loads for all placements run one at a time in submission order.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private String placementId;
    private volatile int state = 0;
    private ConfigContainer cachedConfig;

    public ConfigLoader(String placementId) {
        this.placementId = placementId;
    }

    /**
     * Only the task submission is synchronized; the load and the callback run later on the
     * executor thread.
     */
    public synchronized void loadAd(final LoadCallback<ConfigContainer> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                AdLogger.debug("MeiZuAds_InterstitialAdProcessorNew",
                        "[type=2] Start a new loadAd config process...");
                // Only a state of 12 reuses the cache; after a failure (13) each call downloads
                // again.
                if (state == 12 && cachedConfig != null) {
                    if (callback != null) {
                        callback.onSuccess(cachedConfig);
                    }
                    return;
                }

                state = 11;
                long start = System.currentTimeMillis();

                ConfigContainer config = FlowConfigLoader.loadInterstitialConfig(placementId);
                if (config != null) {
                    cachedConfig = config;
                    if (cachedConfig.isValid()) {
                        state = 12;

                        callback.onSuccess(cachedConfig);
                    } else {
                        state = 13;

                        AdLogger.warn("MeiZuAds_InterstitialAdProcessorNew",
                                "Interstitial AD config has be returned, but it is invalid.");

                        callback.onError(500105,
                                "Interstitial AD config has been returned, but it is invalid.");
                    }
                } else {
                    state = 13;

                    AdLogger.warn("MeiZuAds_InterstitialAdProcessorNew",
                            "Failed to loadAd interstitial AD configuration. [errorCode=-1, errorMsg=No Config!]");

                    callback.onError(-1, "No Config!");
                }

                AdLogger.debug("加载插屏广告配置等待时间: " + (System.currentTimeMillis() - start) + " ms.");
            }
        });
    }
}
