/*
 * Loads a placement's flow config for interstitial (2), video (3) or banner (5) through an
 * executor shared by the whole class. The calling thread blocks until the result arrives, for at
 * most ten seconds. On success the time taken is logged. A failure, a timeout or a null result
 * records a config failure for that type in AppCache and returns null.
 */
package com.meizu.comm.core;

import android.annotation.SuppressLint;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class FlowConfigLoader {
    private static final PriorityConfigExecutor executor = new PriorityConfigExecutor();

    @SuppressLint({"DefaultLocale"})
    private static ConfigContainer loadFlowConfig(int type, String placementId) {
        long start = System.currentTimeMillis();
        AdLogger.debug(String.format("Start to load placement(%s) flow config at time %d.", placementId, start));

        PriorityConfigExecutor.LoadRequest request = new PriorityConfigExecutor.LoadRequest(type, placementId);
        Future<ConfigContainer> result = executor.load(request);
        ConfigContainer config = null;

        String errMsg = null;

        try {
            // Blocks the calling thread for up to 10 seconds while the executor produces the
            // config.
            config = result.get(10L, TimeUnit.SECONDS);
            if (config != null) {
                long duration = System.currentTimeMillis() - start;
                // The number logged here is the time elapsed since start, not a clock time.
                AdLogger.debug(String.format("End to load placement(%s) flow config at time %d.", placementId, duration));
                return config;
            }
        } catch (ExecutionException e) {
            e.printStackTrace();
            errMsg = "New config loader execute failed.";
        } catch (InterruptedException e) {
            e.printStackTrace();
            errMsg = "New config loader\'s thread interrupted.";
        } catch (TimeoutException e) {
            e.printStackTrace();
            errMsg = "New config loader timeout.";
        }

        // A null config with no exception leaves errMsg null, so no warning is logged, but the
        // failure is still recorded below.
        if (errMsg != null) {
            AdLogger.warn(errMsg);
        }
        AppCache.getInstance().recordConfigFail(type);
        return config;
    }

    static ConfigContainer loadInterstitialConfig(String placementId) {
        return loadFlowConfig(2, placementId);
    }

    static ConfigContainer loadVideoConfig(String placementId) {
        return loadFlowConfig(3, placementId);
    }

    public static ConfigContainer loadBannerConfig(String placementId) {
        return loadFlowConfig(5, placementId);
    }
}
