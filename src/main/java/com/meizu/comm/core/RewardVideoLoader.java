/*
 * Fetches reward video configuration for a placement on a background thread and reports it through
 * a LoadCallback. Once a load has succeeded, the loader keeps that valid container and answers
 * later requests from it without fetching again. After an invalid or missing config it records
 * failure, and the next request fetches again. Callbacks run on the executor thread.
 */
package com.meizu.comm.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RewardVideoLoader {

    // 11 = loading, 12 = loaded, 13 = failed
    private volatile int state = 0;
    /**
     * Static and single-threaded, so requests from all loaders run one at a time in submission
     * order.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private ConfigContainer config;

    /**
     * synchronized covers only the submission; the work runs later on the executor.
     */
    public synchronized void loadAd(final String placementId, final LoadCallback<ConfigContainer> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                AdLogger.debug("MeiZuAds_RewardVideoAdProcessorNew", "[type=3] Start a new loadAd config process...");
                // The cached answer ignores placementId, so after a success every later request
                // gets the same config.
                if (state == 12 && config != null) {
                    if (callback != null) {
                        callback.onSuccess(config);
                    }
                } else {
                    state = 11;

                    final long startTs = System.currentTimeMillis();
                    AdLogger.debug("开始请求视频配置： " + startTs);

                    ConfigContainer loaded = FlowConfigLoader.loadVideoConfig(placementId);

                    if (loaded != null) {
                        // An invalid config is still stored, but state 13 prevents it from being
                        // reused.
                        config = loaded;
                        if (config.isValid()) {
                            state = 12;
                            if (callback != null) {
                                callback.onSuccess(config);
                            }
                        } else {
                            state = 13;
                            String errorMsg = "RewardVideo AD config has been returned, but it is invalid.";
                            AdLogger.warn("MeiZuAds_RewardVideoAdProcessorNew", "RewardVideo AD config has be returned, but it is invalid.");
                            if (callback != null) {
                                // Error code 500105 means an invalid config; -1 below means no
                                // config at all.
                                callback.onError(500105, errorMsg);
                            }
                        }
                    } else {
                        state = 13;
                        int errorCode = -1;
                        String errorMsg = "No Config!";
                        AdLogger.warn("MeiZuAds_RewardVideoAdProcessorNew", "Failed to loadAd RewardVideo AD configuration. [errorCode=" + errorCode + ", errorMsg=" + errorMsg + "]");
                        if (callback != null) {
                            callback.onError(errorCode, errorMsg);
                        }
                    }

                    final long endTs = System.currentTimeMillis();
                    AdLogger.debug("加载视频配置等待时间: " + (endTs - startTs) + " ms.");
                }
            }
        });
    }
}
