/*
 * Runs placement config loads on a thread pool whose waiting tasks are ordered by Priority, and
 * returns a Future for each. load wraps a LoadRequest in a PlacementConfigLoader, which
 * PriorityTask turns into a comparable FutureTask so the PriorityBlockingQueue can order it.
 * PlacementConfigLoader answers from the per-placement cache in AppCache when it can. Otherwise it
 * downloads the app config, caches it per placement and per ad type, and falls back to the
 * per-type copy when the download yields nothing usable.
 */
package com.meizu.comm.core;

import com.meizu.comm.core.AdConfigResponse.BlockConfig;
import com.meizu.comm.core.AdConfigResponse.BundleConfig;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class PriorityConfigExecutor {
    /**
     * The queue is unbounded despite its initial capacity of 15, so ThreadPoolExecutor never adds
     * threads beyond the 5 core threads; the maximum of 10 and the 180-second keep-alive do not
     * come into play.
     */
    private PriorityBlockingQueue<Runnable> queue = new PriorityBlockingQueue<>(15);
    private final ExecutorService executor = new ThreadPoolExecutor(5, 10, 180L, TimeUnit.SECONDS, this.queue);

    private Future<ConfigContainer> submit(LoadRequest request, Priority priority) {
        PriorityTask<ConfigContainer> task = new PriorityTask<>(new PlacementConfigLoader(request), priority);
        // execute, not submit, puts the PriorityTask itself into the queue, so its compareTo
        // decides the order; ordering only applies while all core threads are busy.
        this.executor.execute(task);
        AdLogger.debug("QueueSize:" + this.queue.size());
        return task;
    }

    Future<ConfigContainer> load(LoadRequest request) {
        // Every request here uses Mid, so queued tasks compare equal and PriorityBlockingQueue
        // gives no fixed order among them.
        return this.submit(request, Priority.Mid);
    }

    public static enum Priority {
        High(1),
        Mid(2),
        Low(3);

        private int value;

        private Priority(int value) {
            this.value = value;
        }

        public final int getValue() {
            return this.value;
        }
    }

    static class PlacementConfigLoader implements Callable<ConfigContainer> {
        private LoadRequest request;

        PlacementConfigLoader(LoadRequest request) {
            this.request = request;
        }

        private void reportError(int type) {
            EventReporter.EventBuilder builder = new EventReporter.EventBuilder()
                    .setAdType(type)
                    .setEventCode("01");
            EventReporter.getInstance().report(builder);
        }

        public ConfigContainer resolve() {
            ConfigContainer result = null;
            String errMsg = null;
            // A null request or a blank placement ID yields null without touching the cache or the
            // network.
            if (this.request != null && !StringUtils.isBlank(this.request.placementId)) {
                String cacheKey = "__placement_config_" + this.request.placementId;
                String cacheKeyMd5 = DisplayUtils.md5(cacheKey);
                BundleConfig cachedPlacementConfig = AppCache.getInstance().getObject(cacheKeyMd5);
                if (cachedPlacementConfig != null) {
                    result = new ConfigContainer(this.request.type, cachedPlacementConfig);
                } else {
                    // On a cache miss the "01" event is reported unless AppCache already marks
                    // this type as initialized, and the type is marked right after.
                    if (!AppCache.getInstance().isConfigInitialized(this.request.type)) {
                        this.reportError(this.request.type);
                        AppCache.getInstance().markConfigInit(this.request.type);
                    }

                    AdConfigResponse response =
                            ConfigDownloader.getInstance().download(
                                    AdSession.appId,
                                    this.request.type,
                                    this.request.placementId);
                    if (response != null) {
                        BundleConfig appConfig = response.getData();
                        if (appConfig != null) {
                            AdLogger.debug("Config download success for " + appConfig.getBundle());
                            List<BlockConfig> placementList = appConfig.getAdBlocks();
                            if (placementList != null && placementList.size() > 0) {
                                // Only a block whose posId equals the requested placement ID
                                // accepts the response; if none matches, result stays null and the
                                // per-type fallback runs.
                                for (Iterator<BlockConfig> iterator = placementList.iterator(); iterator.hasNext(); ) {
                                    BlockConfig placementConfig = iterator.next();
                                    if (this.request.placementId.equals(placementConfig.getPosId())) {
                                        result = new ConfigContainer(this.request.type, appConfig);
                                        if (result.isValid()) {
                                            // Both keys get expiry 21600. The placement key serves
                                            // later calls for this placement, and the type key
                                            // serves the fallback for other placements of this
                                            // type.
                                            AppCache.getInstance().putObjectExpiring(cacheKeyMd5, appConfig, 21600);
                                            AppCache.getInstance().putObjectExpiring("__ad_type_config_" + this.request.type, appConfig, 21600);
                                        } else {
                                            errMsg = "Request server's flow config failed: config is invalid -> isEffective==false.";
                                            AdLogger.warn(errMsg);
                                            // Returns null right away, skipping the per-type
                                            // fallback below.
                                            return null;
                                        }
                                        break;
                                    }
                                }
                            } else {
                                errMsg = "Request server's flow config failed: placement config list is empty.";
                                AdLogger.warn(errMsg);
                            }
                        } else {
                            errMsg = "Request server's flow config failed: app config is null.";
                            AdLogger.warn(errMsg);
                        }
                    } else {
                        errMsg = "Request server's flow config failed!";
                        AdLogger.warn(errMsg);
                    }

                    // Fall back to the last config cached for this ad type
                    if (result == null) {
                        BundleConfig typeConfig = AppCache.getInstance().getObject("__ad_type_config_" + this.request.type);
                        // For example, a failed download for placement B of type 4 still returns
                        // the config cached earlier when placement A of type 4 loaded validly.
                        result = typeConfig != null ? new ConfigContainer(this.request.type, typeConfig) : null;
                    }
                }
            } else {
                errMsg = "New ad config loader must have an AD placement ID";
                AdLogger.warn(errMsg);
            }

            return result;
        }

        /**
         * Runs resolve on a pool thread; Future.get then returns its container or null.
         */
        @Override
        public ConfigContainer call() {
            return this.resolve();
        }
    }

    static class PriorityTask<T> extends FutureTask<T> implements Comparable {
        private final Priority priority;

        PriorityTask(Callable<T> callable, Priority priority) {
            super(callable);
            this.priority = priority;
        }

        public int comparePriority(PriorityTask<T> otherTask) {
            // Returns a positive value against null, otherwise the priority difference. For
            // example, High against Low gives 1 - 3 = -2, so High is taken first.
            return otherTask == null ? 1 : this.priority.getValue() - otherTask.priority.getValue();
        }

        @Override
        public int compareTo(Object another) {
            return this.comparePriority((PriorityTask<T>) another);
        }
    }

    static class LoadRequest {
        private int type;
        private String placementId;

        LoadRequest(int type, String placementId) {
            this.type = type;
            this.placementId = placementId;
        }
    }
}
