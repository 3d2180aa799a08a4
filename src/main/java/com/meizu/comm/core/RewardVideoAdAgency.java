package com.meizu.comm.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.meizu.ads.rewardvideo.RewardVideoAdListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implements ErrorCallback so that every PlatformWrapper created in parseBlocks can pass its
 * adapter events, as ErrorInfo codes, back into onError.
 */
public final class RewardVideoAdAgency implements ErrorCallback {

    static final String TAG = "MeiZuAds_RewardVideoAdAgency";
    /**
     * Assigned only after a config result passes isValid and parseBlocks; showAd and isReady treat
     * a null value or a false configReady as not initialized.
     */
    private ConfigContainer adConfig;

    /**
     * Set once, after the first valid config is parsed; from then on loadAd preloads directly, and
     * requestConfig skips parsing of later config results.
     */
    private AtomicBoolean configReady = new AtomicBoolean();

    // 记录每个广告位是否已就绪
    // 每个广告位 ID 对应一份：Key: BlockId; Value: true/false
    private Map<String, Boolean> readyStates = new HashMap<>();
    // 记录每个广告位包含的广告平台
    // 每个广告位 ID 对应一份：Key: BlockId; Value: PlatformIds
    private Map<String, Set<String>> platformsByBlock;
    // 每个广告位 ID 对应一份：Key: BlockId; Value: RewardVideoAdListener
    private volatile Map<String, RewardVideoAdListener> listeners = new HashMap<>();
    // 记录每个广告位的上一次请求时间
    private volatile ConcurrentHashMap<String, Long> lastRequestTimes = new ConcurrentHashMap<>();
    // 记录每个广告位的上一次加载成功的时间
    private volatile ConcurrentHashMap<String, Long> lastLoadedTimes = new ConcurrentHashMap<>();
    /**
     * One collector per block whose loadAd still owes its listener an outcome; the entry is
     * removed on the first success, when failures complete it, on timeout, or when the config
     * fails, and whichever path removes it first is the only one that calls the listener.
     */
    private volatile ConcurrentHashMap<String, ResultCollector<RewardVideoAdListener>> pendingLoads = new ConcurrentHashMap<>();
    // 在未调用loadAd的场景下，可能会拉取广告错误，此时应该记录错误的广告源信息，以备后续调用loadAd方法时继续保留
    private volatile ConcurrentHashMap<String, ResultCollector<RewardVideoAdListener>> fallbackLoads = new ConcurrentHashMap<>();
    /**
     * Guards compound get-then-remove steps on pendingLoads and fallbackLoads; the concurrent maps
     * alone would not stop two paths from both finding and reporting the same collector.
     */
    private final Object lock = new Object();
    /**
     * Time of the last config re-fetch started by isReady for each block, used to allow at most
     * one such re-fetch per 60 seconds.
     */
    private Map<String, Long> lastReadyChecks = new HashMap<>();
    private PlatformComparator platformComparator = new PlatformComparator();

    /**
     * Placement given to the constructor; requestConfig always requests the config for this id,
     * whatever block id it is passed.
     */
    private final String blockId;
    /**
     * TimeoutTasks are posted on the main looper through this handler, and removeCallbacks only
     * cancels them when called on this same handler instance.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Posted by loadAd with a 60-second delay and stored in the collector's task field so that
     * success and failure paths can cancel it; when it runs it fails any load that is still
     * pending.
     */
    class TimeoutTask implements Runnable {
        String blockId;

        TimeoutTask(String blockId) {
            this.blockId = blockId;
        }

        @Override
        public void run() {
            // Taken so the timeout cannot interleave with onError settling the same block; if the
            // success or failure path removed the collector first, get returns null here and the
            // timeout only logs.
            synchronized (lock) {
                ResultCollector<RewardVideoAdListener> collector = pendingLoads.get(blockId);
                if (collector != null) {
                    AdLogger.debug(TAG, "请求超时，回调超时失败回调...");
                    pendingLoads.remove(blockId);
                    // The listener is whatever listeners held for this block when loadAd ran,
                    // which is null for any block other than the constructor's, so the timeout
                    // error is then dropped.
                    if (collector.value != null) {
                        MainThreadPoster.post(new Runnable() {
                            @Override
                            public void run() {
                                collector.value.onAdError(2003, "Request timeout!");
                            }
                        });
                    }
                } else {
                    AdLogger.debug(TAG, "请求超时，但是已返回请求结果，忽略");
                }
            }
        }
    }

    // 包装单个广告平台的加载、展示及回调
    static class PlatformWrapper implements AdEventCallback {

        /**
         * Start of the 5-minute failure cooldown; stamped by recordFailure once failureCount
         * reaches 3, and reset to 0 by onReady.
         */
        private long lastFailureTime = 0;
        private long lastLoadTime = 0;
        private int rank;
        /**
         * Impression cap for this source; reachedLimit applies it only when positive, counting
         * impressions under the hashed key that recordImpressions also writes.
         */
        private int frequencyLimit;
        private ErrorCallback eventSink;
        private AdSource platformConfig;
        private String adUnitId;
        private String platformName;
        private String appId;
        private String appSecret;
        private int weight;
        private boolean priority;
        /**
         * Only assigned in show(), so events raised before any show, such as load failures, carry
         * whatever value it holds then, possibly null.
         */
        private String blockId;
        private BaseRewardVideoAd adPlatform;
        /**
         * Failures since the last onReady; every onFailed counts, including the refusals load()
         * itself reports during a cooldown.
         */
        private int failureCount = 0;
        /**
         * Built from supplier name, app key and unit id; sent as the key in every event, and,
         * hashed together with the priority flag by cacheKey(), used as the impression record key.
         */
        private final String cacheKey;

        PlatformWrapper(AdSource platformConfig, @NonNull ErrorCallback eventSink) {
            this.platformConfig = platformConfig;
            this.eventSink = eventSink;
            appId = platformConfig.getAppKey();
            appSecret = platformConfig.getAppSecret();
            platformName = platformConfig.getSupplierName();
            adUnitId = platformConfig.getBlockId();
            rank = platformConfig.getIndex();
            weight = platformConfig.getWeight();
            frequencyLimit = platformConfig.getShowLimit();
            cacheKey = AdKeyUtils.buildKey(platformName, appId, adUnitId);
            priority = platformConfig.isPrior();
        }

        /**
         * True only when there are at least 3 failures and the stamped failure is less than 300000
         * ms (5 minutes) old; for example a third failure at time T blocks loads until T + 300000.
         */
        private boolean isCoolingDown() {
            return failureCount >= 3 && System.currentTimeMillis() - lastFailureTime < 300000;
        }

        private void recordFailure() {
            failureCount++;
            // Restamps only once the previous window has passed, so failures during a cooldown,
            // including those load() raises while refusing, never extend it; the first stamp
            // happens because lastFailureTime starts at 0.
            if (failureCount >= 3 && System.currentTimeMillis() - lastFailureTime >= 300000) {
                lastFailureTime = System.currentTimeMillis();
            }
        }

        /**
         * Counts the impression under the block id and under the hashed platform key that
         * reachedLimit, getPriorityPlatforms and getGenericPlatforms read back.
         */
        private void recordImpressions(String blockId) {
            ImpressionCounter.recordImpression(blockId);
            ImpressionCounter.recordImpression(cacheKey(cacheKey, priority));
        }

        @Override
        public void onState(int state) {
            // Every adapter state report becomes event 40, which onError answers with
            // requestConfig(""); once the config call succeeds, preloadBlock("") then preloads
            // every block again.
            AdLogger.debug(TAG, "The ad platform is playing or play completed, unlock platform and start next preload.");
            if (eventSink != null) {
                eventSink.onError(new ErrorInfo(blockId, 40, cacheKey));
            }
        }

        /**
         * Checks run in order: failure cooldown, missing adapter, then adapter state. State 1
         * within 3 minutes of the last load call is left to finish, state 3 reports ready at once
         * without a new load, and any other state stamps lastLoadTime and starts a fresh load with
         * this wrapper as its callback.
         */
        public void load(Activity activity, String appSecret) {
            if (isCoolingDown()) {
                final String errorMsg = String.format("Too many failures in platform %s, please try again later.", platformName);
                AdLogger.warn(TAG, errorMsg);
                // Goes through onFailed, so the refusal both counts as a result for the block's
                // collector and increments failureCount.
                onFailed(adUnitId, 400201, errorMsg);
                return;
            }
            if (adPlatform != null) {
                int state = adPlatform.getState();
                // A state 1 older than 180 seconds falls through to the final branch, so a load
                // that never reports back does not block this source forever.
                if (state == 1 && !isPlayCooldownOver()) {
                    AdLogger.debug(TAG, String.format("广告源(%s)上一次加载尚未结束，继续等待...", cacheKey));
                } else if (state == 3) {
                    // Reports ready through the same path as a real adapter success, clearing the
                    // failure counters and resolving pending loads.
                    onReady("");
                } else {
                    lastLoadTime = System.currentTimeMillis();
                    adPlatform.load(activity, this.appId, adUnitId, appSecret, this);
                }
            } else {
                final String errorMsg = String.format("AD platform %s's instance is null.", platformName);
                AdLogger.warn(TAG, errorMsg);
                onFailed(adUnitId, -1, errorMsg);
            }
        }

        void setAdPlatform(BaseRewardVideoAd adPlatform) {
            this.adPlatform = adPlatform;
        }

        /**
         * Clears the failure cooldown and sends event 11 without a block id; onError finds every
         * block whose platform set contains this key and resolves each pending load.
         */
        @Override
        public void onReady(String aid) {
            failureCount = 0;
            lastFailureTime = 0;
            if (eventSink != null) {
                eventSink.onError(new ErrorInfo(11, cacheKey));
            }
        }

        @Override
        public void onFailed(String aid, int errCode, String msg) {
            // Counted before the event is sent, so a third failure starts the cooldown even if no
            // block is waiting on this source.
            recordFailure();
            if (eventSink != null) {
                eventSink.onError(new ErrorInfo(blockId, 12, cacheKey, errCode, msg));
            }
        }

        /**
         * Records the show for ShowFrequencyLimiter and the impressions before sending event 20,
         * which onError turns into onAdShow.
         */
        @Override
        public void onPresent(String aid, String msg) {
            // 记录展现
            ShowFrequencyLimiter.recordShow(blockId);
            recordImpressions(blockId);
            if (eventSink != null) {
                eventSink.onError(new ErrorInfo(blockId, 20, cacheKey));
            }
        }

        /**
         * Event 22 becomes onAdClosed(true) and event 23 becomes onAdClosed(false) in onError.
         */
        @Override
        public void onFlag(String aid, boolean enabled) {
            if (eventSink != null) {
                if (enabled) {
                    eventSink.onError(new ErrorInfo(blockId, 22, cacheKey));
                } else {
                    eventSink.onError(new ErrorInfo(blockId, 23, cacheKey));
                }
            }
        }

        /**
         * Only adapter state 3 counts as ready; hasReadyPlatform and both ready-list builders rely
         * on this test.
         */
        public boolean isReadyToShow() {
            return adPlatform != null && adPlatform.getState() == 3;
        }

        /**
         * Stores blockId first so later events from this show carry it and onError can find that
         * block's listener; with no adapter it reports onClose, which onError turns into a show
         * error.
         */
        public void show(final Activity activity, final String blockId) {
            this.blockId = blockId;
            if (adPlatform != null) {
                MainThreadPoster.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adPlatform.show(activity, adUnitId, blockId);
                    }
                });
            } else {
                onClose(blockId);
            }
        }

        @Override
        public void onClick(String aid) {
            if (eventSink != null) {
                eventSink.onError(new ErrorInfo(blockId, 30, cacheKey));
            }
        }

        /**
         * 180000 ms is 3 minutes since the last load call; with lastLoadTime still 0 the result is
         * always true.
         */
        boolean isPlayCooldownOver() {
            final long cooldownDuration = 180000L; // 3分钟后允许解锁
            return System.currentTimeMillis() - lastLoadTime >= cooldownDuration;
        }

        /**
         * Sent as event 21, which onError reports to the listener as onAdError 1002 rather than as
         * a close.
         */
        @Override
        public void onClose(String aid) {
            if (eventSink != null) {
                eventSink.onError(new ErrorInfo(blockId, 21, cacheKey));
            }
        }
    }

    /**
     * Orders by ascending rank; ties compare as 0, and since Collections.sort is stable, tied
     * wrappers keep their earlier order.
     */
    static class PlatformComparator implements Comparator<PlatformWrapper> {

        @Override
        public int compare(PlatformWrapper o1, PlatformWrapper o2) {
            // Nulls and identical wrappers compare as equal, so the comparison never dereferences
            // a null.
            if (o1 == null || o2 == null || o1.equals(o2)) return 0;
            if (o1.rank == o2.rank) return 0;
            return o1.rank > o2.rank ? 1 : -1;
        }
    }

    /**
     * Both maps are keyed by the config's unique id, and isPrior decides which map a wrapper goes
     * into, so getPlatformsById returns at most one wrapper from each.
     */
    private Map<String, PlatformWrapper> priorityPlatforms;
    private Map<String, PlatformWrapper> genericPlatforms;

    /**
     * Weak so the agency does not keep the Activity alive; showAd replaces it with the showing
     * activity, and loadPlatform fails with 4004 once it is cleared.
     */
    private WeakReference<Activity> activityRef;

    /**
     * The listener is registered only under this block id, so events for any other block id find
     * no listener and their callbacks are skipped by the null checks.
     */
    public RewardVideoAdAgency(@NonNull Activity activity, @NonNull String blockId, @NonNull RewardVideoAdListener globalListener) {
        AdLogger.info(TAG, "Version:" + SdkInfo.getVersion() + ", productName:RewardVideoAd");
        AdLogger.info(TAG, "----------RewardVideoAd init(" + blockId + ")----------");
        this.activityRef = new WeakReference<>(activity);
        this.blockId = blockId;
        // The capacities 1 and 4 only size the maps initially; the synchronized wrappers make
        // single get and put calls safe across the loader and event threads.
        priorityPlatforms = Collections.synchronizedMap(new LinkedHashMap<String, PlatformWrapper>(1));
        genericPlatforms = Collections.synchronizedMap(new LinkedHashMap<String, PlatformWrapper>(4));

        listeners.put(blockId, globalListener);
    }

    /**
     * Weighted random pick: running weight totals are stored, a random value in [0, total) is
     * drawn, and the first index whose total exceeds it wins. For weights 2, 3, 5 the totals are
     * 2, 5, 10, so a draw of 4 picks index 1. A zero weight is never chosen unless every weight is
     * zero.
     */
    @SuppressLint("DefaultLocale")
    private PlatformWrapper pickWeightedPlatform(String blockId, List<PlatformWrapper> readyPlatforms) {
        if (TextUtils.isEmpty(blockId) || readyPlatforms == null || readyPlatforms.isEmpty()) {
            AdLogger.debug(TAG, "Block id is empty or ready platform set is empty.");
            return null;
        }
        int readySize = readyPlatforms.size();
        if (readySize == 1) {
            AdLogger.debug(TAG, "The ready generic platform size is 1, return.");
            return readyPlatforms.get(0);
        }
        // A negative total makes nextInt throw, and the catch then returns null.
        try {
            // Get the RateCount for every platform
            int total = 0;
            int[] rateCounts = new int[readySize];
            for (int i = 0, s = readyPlatforms.size(); i < s; i++) {
                total += readyPlatforms.get(i).weight;
                rateCounts[i] = total;
                AdLogger.info(TAG, String.format("Weight= %d; RateCount=%d", readyPlatforms.get(i).weight, total));
            }
            AdLogger.debug(TAG, "The random seed：" + total);
            // Needed because nextInt(0) throws; with all weights at zero the first ready platform
            // is used.
            if (total == 0) {
                return readyPlatforms.get(0);
            }
            // Generate the random number which should less than total
            final int rnd = new Random().nextInt(total);
            AdLogger.debug(TAG, "The random value：" + rnd);
            // Return the fit platform
            for (int i = 0; i < rateCounts.length; i++) {
                // Strict less-than maps each draw to exactly one slot: with totals 2, 5, 10, draws
                // 0–1 pick index 0, 2–4 index 1, and 5–9 index 2.
                if (rnd < rateCounts[i]) {
                    return readyPlatforms.get(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }

    /**
     * Fails every pending load for every block with the same code, cancels each timeout and
     * empties pendingLoads; requestConfig uses it when the config cannot be fetched or is invalid.
     * fallbackLoads is left as it is.
     */
    private void failPendingLoads(int errCode, String errMsg) {
        synchronized (this.lock) {
            Iterator<Map.Entry<String, ResultCollector<RewardVideoAdListener>>> iterator = this.pendingLoads.entrySet().iterator();
            while (iterator.hasNext()) {
                final Map.Entry<String, ResultCollector<RewardVideoAdListener>> entry = iterator.next();
                if (entry != null && entry.getValue() != null) {
                    if (entry.getValue().task != null) {
                        // Cancels the timeout so it does not report a second error for a load that
                        // is already failed here.
                        this.mainHandler.removeCallbacks(entry.getValue().task);
                    }
                    if (entry.getValue().value != null) {
                        MainThreadPoster.post(new Runnable() {
                            @Override
                            public void run() {
                                entry.getValue().value.onAdError(errCode, errMsg);
                            }
                        });
                    }
                }
                iterator.remove();
            }
        }
    }

    /**
     * Creates the adapter through the loader only when the wrapper has none. An adapter already in
     * state 3 reports ready without loading, and any other state needs a live activity before the
     * wrapper's load runs.
     */
    private void loadPlatform(String blockId, @NonNull PlatformWrapper platformWrapper) {
        BaseRewardVideoAd adPlatform = platformWrapper.adPlatform;
        final PlatformFactory loader;
        if (adPlatform == null) {
            loader = BasePlatformLoader.getLoader(3);
            adPlatform = (BaseRewardVideoAd) loader.load(platformWrapper.platformConfig);
        }
        // An adapter that cannot be created is reported as a 5001 failure, which counts toward the
        // block's collector and toward the wrapper's cooldown.
        if (adPlatform == null) {
            AdLogger.warn(TAG, "[PRELOAD] Can not find the third-party RewardVideoAd platform " + platformWrapper.platformName);
            platformWrapper.onFailed(blockId, 5001, "No platform " + platformWrapper.platformName);
        } else {
            platformWrapper.setAdPlatform(adPlatform);
            switch (adPlatform.getState()) {
                case 3:
                    AdLogger.info(TAG, String.format("激励视频广告(%s)加载过程中，发现广告源(%s)加载成功，返回成功回调", blockId, platformWrapper.cacheKey));
                    platformWrapper.onReady(blockId);
                    break;
                default:
                    if (activityRef == null || activityRef.get() == null) {
                        AdLogger.warn(TAG, "[PRELOAD] Current activity is destroyed, the platform " + platformWrapper.platformName + " preload interrupt.");
                        Log.e("mz_mob_tag", "Current activity is destroyed.");
                        platformWrapper.onFailed(blockId, 4004, "Current activity is destroyed.");
                    } else {
                        // Passes the wrapper's own appSecret field, so load() receives the
                        // configured secret.
                        platformWrapper.load(activityRef.get(), platformWrapper.appSecret);
                    }
            }
        }
    }

    /**
     * Sends a bare event code for a block; this class reports "15" when a requested block starts
     * preloading and "16" on the first success after a stamped request.
     */
    private void reportLog(String blockId, String eventId) {
        final EventReporter.EventBuilder builder = new EventReporter.EventBuilder().setBlockId(blockId).setEventCode(eventId);
        EventReporter.getInstance().report(builder);
    }

    /**
     * 解析广告配置信息
     */
    private boolean parseBlocks(ConfigContainer adConfig) {
        // Returns false, leaving maps and platformsByBlock as they were, when the config yields no
        // adapters; otherwise platformsByBlock is replaced whole and wrappers are built.
        PlatformRegistry<BaseRewardVideoAd> registry = new PlatformRegistry<>(adConfig);
        List<BaseRewardVideoAd> platforms = registry.getPlatforms();
        if (platforms.isEmpty()) {
            return false;
        }
        platformsByBlock = registry.getBlockPlatforms();
        final StringBuilder builder = new StringBuilder();
        builder.append("The all reward video ads block size is : ").append(platformsByBlock.size()).append("\n");
        // Wrappers for all adapters are rebuilt on each block pass, and the put keyed by unique id
        // overwrites the previous wrapper, so each map ends with one wrapper per id, holding the
        // adapter instance from the registry.
        for (String blockId : platformsByBlock.keySet()) {
            for (BaseRewardVideoAd platform : platforms) {
                AdSource platformConfig = platform.getRequest();
                PlatformWrapper wrapper = new PlatformWrapper(platformConfig, this);
                wrapper.setAdPlatform(platform);
                (platformConfig.isPrior() ? priorityPlatforms : genericPlatforms).put(platformConfig.getUniqueId(), wrapper);
            }
            Set<String> platformIds = platformsByBlock.get(blockId);
            builder.append("The block(").append(blockId).append(") platform config size is : ")
                    .append(platformIds == null ? "0" : platformIds.size()).append("\n");
            // A block with no platforms fails its pending load right away with 200102, so the
            // caller does not wait for the 60-second timeout.
            if (platformIds == null || platformIds.isEmpty()) {
                synchronized (lock) {
                    final ResultCollector<RewardVideoAdListener> collector = pendingLoads.get(blockId);
                    if (collector != null) {
                        // 删除平台等待队列
                        pendingLoads.remove(blockId);
                        MainThreadPoster.post(new Runnable() {
                            @Override
                            public void run() {
                                if (collector.value != null) {
                                    collector.value.onAdError(200102, "No available platform.");
                                }
                            }
                        });
                    }
                }
            }
        }
        AdLogger.debug(TAG, builder.toString());
        return true;
    }

    /**
     * Only a positive limit applies; for example a limit of 3 with 3 recorded impressions returns
     * true, and a missing record returns false.
     */
    private boolean reachedLimit(@NonNull PlatformWrapper platformWrapper) {
        if (platformWrapper.frequencyLimit > 0) {
            final ShowLimit limit = ImpressionCounter.getRecord(cacheKey(platformWrapper.cacheKey, platformWrapper.priority));
            return limit != null && limit.getImpression() >= platformWrapper.frequencyLimit;
        } else {
            return false;
        }
    }

    /**
     * Appending "priority" gives the priority and generic configs of the same source separate
     * impression counts; the result is then MD5-hashed.
     */
    private static String cacheKey(String srcKey, boolean priority) {
        String realKey = priority ? srcKey + "priority" : srcKey;
        return DisplayUtils.md5(realKey);
    }

    /**
     * Created lazily on the first config request and reused for all later requests.
     */
    private RewardVideoLoader configLoader = null;

    /**
     * The argument only decides which block preloadBlock receives after success; callers pass ""
     * to refresh, which preloads all blocks without settling a specific one first.
     */
    private void requestConfig(final String blockId) {
        if (configLoader == null) {
            configLoader = new RewardVideoLoader();
        }
        configLoader.loadAd(this.blockId, new LoadCallback<ConfigContainer>() {
            @SuppressLint("DefaultLocale")
            @Override
            public void onError(int code, String errMsg) {
                AdLogger.warn(TAG, String.format("Load video config failed, code=%d, message=%s",
                        code, errMsg));
                Log.e("mz_mob_tag", "No AD config obtained.");
                // Any failure to fetch the config fails the pending loads of every block, not only
                // the requested one.
                failPendingLoads(200103, "No AD config obtained.");
            }

            @Override
            public void onSuccess(ConfigContainer result) {
                // Once a config is in place, later results are not parsed again, but preloadBlock
                // still runs, so a refresh re-preloads with the existing wrappers.
                if (adConfig == null || !configReady.get()) {
                    // Short-circuit order means parseBlocks runs only on a valid result; if it
                    // returns false, adConfig stays null and configReady stays false.
                    if (result == null || !result.isValid() || !parseBlocks(result)) {
                        Log.e("mz_mob_tag", "The AD config returned, but invalid.");
                        failPendingLoads(200104, "The AD config returned, but invalid.");
                        return;
                    }
                    adConfig = result;
                    configReady.set(true);
                }
                preloadBlock(blockId);
            }
        });
    }

    // 预加载各广告位中的广告平台
    @SuppressLint("DefaultLocale")
    private void preloadBlock(String blockId) {
        // In two phases: for a non-blank block not requested in the last minute that already has a
        // ready platform, the pending load is resolved at once; then every block in
        // platformsByBlock, not only the requested one, is preloaded unless it was requested
        // within the last minute.
        if (!StringUtils.isBlank(blockId)) {
            // 如果在1分钟内，广告位 blockId 已经发起过请求
            if (isRecentlyRequested(blockId)) {
                AdLogger.debug(TAG, String.format("广告位(%s)上一次加载尚未结束，本次忽略...", blockId));
                return;
            }
            if (hasReadyPlatform(blockId)) {
                synchronized (lock) {
                    // 通知广告拉取成功
                    final ResultCollector<RewardVideoAdListener> rsCollector = pendingLoads.get(blockId);
                    if (rsCollector != null) {
                        AdLogger.error(TAG, String.format("发现缓存，保存广告位（%s），需要调用展示逻辑", blockId));
                        // 删除超时任务
                        mainHandler.removeCallbacks(rsCollector.task);
                        // 删除该平台所在的等待队列
                        pendingLoads.remove(blockId);
                        // 因为立即回调加载成功，所以记录本次的加载成功时间
                        lastLoadedTimes.put(blockId, System.currentTimeMillis());
                        // Blanking the id skips the "15" report below, because this request was
                        // already answered from cache; the preload loop over all blocks still
                        // runs.
                        blockId = "";
                        MainThreadPoster.post(new Runnable() {
                            @Override
                            public void run() {
                                if (rsCollector.value != null) {
                                    rsCollector.value.onAdLoaded();
                                }
                            }
                        });
                    }
                }
            }
        }
        if (!StringUtils.isBlank(blockId)) {
            reportLog(blockId, "15");
        }
        // Reused for each platform id and cleared before use, so the lists never carry wrappers
        // over from the previous id.
        List<PlatformWrapper> unavailableWrapper = new ArrayList<>(1);
        List<PlatformWrapper> availableWrapper = new ArrayList<>(1);
        for (String bid : platformsByBlock.keySet()) {
            AdLogger.info(TAG, "---> Start preload the ad block " + bid);
            // 如果在1分钟内，广告位 bid 已经发起过请求
            if (isRecentlyRequested(bid)) {
                AdLogger.debug(TAG, String.format("广告位(%s)上一次加载尚未结束，本次忽略...", bid));
                continue;
            }
            final Set<String> platforms = platformsByBlock.get(bid);
            if (platforms != null && platforms.size() > 0) {
                final ResultCollector<RewardVideoAdListener> collector = pendingLoads.get(bid);
                if (collector != null) {
                    AdLogger.debug(TAG, String.format("发起广告请求（%s），广告商个数为 %d", bid, platforms.size()));
                    // 记录时间
                    lastRequestTimes.put(bid, System.currentTimeMillis());
                    // Sets how many platform results the collector expects, one per platform id,
                    // so failures for every id complete it and trigger onNoAd.
                    collector.resetExpected(platforms.size());
                } else {
                    AdLogger.warn(TAG, "没有发起广告请求，无法将平台请求总数设置在广告请求实体中...");
                    // With no loadAd pending, failures are counted in a listener-less fallback
                    // collector; a later loadAd adopts it so results that already arrived still
                    // count toward completion.
                    final ResultCollector<RewardVideoAdListener> fallback = new ResultCollector<>(bid, null);
                    fallback.resetExpected(platforms.size());
                    fallbackLoads.put(bid, fallback);
                }
                for (String platformId : platforms) {
                    List<PlatformWrapper> platformWrappers = getPlatformsById(platformId);
                    // A missing wrapper is still reported as a failure event (200110), so the
                    // block's collector can reach its expected count.
                    if (platformWrappers.isEmpty()) {
                        AdLogger.warn(TAG, "[PRELOAD] Can not find the third-party platform which id is " + platformId);
                        ErrorInfo info = new ErrorInfo(bid, 12, platformId,
                                200110,
                                "No platform wrapper instance.");
                        onError(info);
                        continue;
                    }
                    // 分析优先级
                    unavailableWrapper.clear();
                    availableWrapper.clear();
                    availableWrapper.addAll(platformWrappers);
                    boolean hasPriority;
                    for (PlatformWrapper wrapper : platformWrappers) {
                        if (wrapper == null) {
                            AdLogger.warn(TAG, "[PRELOAD] platformWrapper from findPlatformById() is null");
                        } else if (reachedLimit(wrapper)) {
                            unavailableWrapper.add(wrapper);
                            availableWrapper.remove(wrapper);
                        }
                    }
                    // At most one wrapper is loaded per platform id: a priority wrapper under its
                    // limit is preferred, otherwise the first generic one. For example, an id with
                    // a usable priority wrapper and a usable generic wrapper loads only the
                    // priority one.
                    if (availableWrapper.size() > 0) {
                        AdLogger.debug(TAG, "超过限制的广告平台为: " + unavailableWrapper.toString());
                        hasPriority = false;
                        for (PlatformWrapper wrapper : availableWrapper) {
                            if (wrapper.priority) {
                                hasPriority = true;
                                AdLogger.debug(TAG, "Do preload priority platform " + platformId);
                                loadPlatform(bid, wrapper);
                                break;
                            }
                        }
                        if (!hasPriority) {
                            // 如果没有 priority 的平台，就尝试第一个非优先平台
                            for (PlatformWrapper wrapper : availableWrapper) {
                                if (!wrapper.priority) {
                                    AdLogger.debug(TAG, "Do preload generic platform " + platformId);
                                    loadPlatform(bid, wrapper);
                                    break;
                                }
                            }
                        }
                    } else {
                        AdLogger.debug(TAG, "The platform " + platformId + " is out of display limit.");
                        // When every wrapper is over its limit, one 5003 failure is reported
                        // through the first wrapper, so the id still counts once toward
                        // completion; it also adds to that wrapper's failure count.
                        PlatformWrapper wrapper = platformWrappers.get(0);
                        wrapper.onFailed(bid, 5003, "Impression is out of limits.");
                    }
                }
            } else {
                AdLogger.warn(TAG, "No ads platform are available, please make sure all of" +
                        " SDK resource was included correctly.");
                // The block gets onNoAd 200201 at once; its TimeoutTask is not removed here, so
                // when it fires it finds no entry and only logs.
                synchronized (lock) {
                    final ResultCollector<RewardVideoAdListener> rsCollector = pendingLoads.get(bid);
                    if (rsCollector != null) {
                        pendingLoads.remove(bid);
                        final String errMsg = "No ads platform are available, please make sure all of" +
                                " SDK resource was included correctly.";
                        if (rsCollector.value != null) {
                            MainThreadPoster.post(new Runnable() {
                                @Override
                                public void run() {
                                    rsCollector.value.onNoAd(200201, errMsg);
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * The window is 60000 ms, so a request stamped at T blocks repeats until T + 59999 and allows
     * them again from T + 60000; a missing or zero stamp never blocks.
     */
    private boolean isRecentlyRequested(String blockId) {
        Long lastRequestTime = lastRequestTimes.get(blockId);
        final long now = System.currentTimeMillis();
        if (lastRequestTime != null && lastRequestTime > 0 && now - lastRequestTime < 60000) {
            return true;
        }
        return false;
    }

    /**
     * Returns the priority wrapper first, then the generic one, so the result holds zero, one or
     * two wrappers.
     */
    private List<PlatformWrapper> getPlatformsById(String platformId) {
        List<PlatformWrapper> result = new ArrayList<>();
        PlatformWrapper priorityWrapper = priorityPlatforms.get(platformId);
        if (priorityWrapper != null) {
            result.add(priorityWrapper);
        }
        PlatformWrapper genericWrapper = genericPlatforms.get(platformId);
        if (genericWrapper != null) {
            result.add(genericWrapper);
        }
        return result;
    }

    /**
     * True when any wrapper of any of the block's platform ids is in the ready state; unlike the
     * ready-list builders, impression limits are not checked here.
     */
    private boolean hasReadyPlatform(String blockId) {
        boolean isReady = false;
        Set<String> platforms = platformsByBlock.get(blockId);
        if (platforms != null && platforms.size() > 0) {
            for (String platformId : platforms) {
                List<PlatformWrapper> wrappers = getPlatformsById(platformId);
                boolean isBreak = false;
                for (PlatformWrapper wrapper : wrappers) {
                    if (wrapper.isReadyToShow()) {
                        isReady = true;
                        isBreak = true;
                        break;
                    }
                }
                if (isBreak) break;
            }
        }
        return isReady;
    }

    /**
     * Any ready priority wrapper wins, taking the lowest rank; otherwise a weighted pick among
     * ready generic wrappers. It can return null even when hasReadyPlatform was true, if every
     * ready wrapper is over its impression limit.
     */
    private PlatformWrapper chooseBestPlatform(String blockId) {
        List<PlatformWrapper> priorPlatforms = getPriorityPlatforms(blockId);
        if (priorPlatforms == null || priorPlatforms.isEmpty()) {
            PlatformWrapper genericPlatform = pickWeightedPlatform(blockId, getGenericPlatforms(blockId));
            if (genericPlatform != null) {
                AdLogger.debug(TAG, "RewardVideoAd choose generic platform _> " + genericPlatform.platformName);
            }
            return genericPlatform;
        } else {
            PlatformWrapper priorPlatform = priorPlatforms.get(0);
            if (priorPlatform != null) {
                AdLogger.debug(TAG, "RewardVideoAd choose prior platform _> " + priorPlatform.platformName);
            }
            return priorPlatform;
        }
    }

    /**
     * A wrapper qualifies when it has no impression record, a limit of 0, or a positive limit not
     * yet reached; with a negative limit it qualifies only while no record exists. It must also be
     * a priority wrapper in the ready state.
     */
    private List<PlatformWrapper> getPriorityPlatforms(String blockId) {
        Set<String> platformIds = platformsByBlock.get(blockId);
        if (platformIds == null || platformIds.size() <= 0 || priorityPlatforms.size() <= 0) {
            return Collections.emptyList();
        }
        List<PlatformWrapper> ready = new ArrayList<>();
        for (String platformId : platformIds) {
            PlatformWrapper platformWrapper = priorityPlatforms.get(platformId);
            if (platformWrapper == null) continue;
            final ShowLimit record = ImpressionCounter.getRecord(cacheKey(platformWrapper.cacheKey, true));
            if (record == null || platformWrapper.frequencyLimit == 0 ||
                    (platformWrapper.frequencyLimit > 0 && record.getImpression() < platformWrapper.frequencyLimit)) {
                if (platformWrapper.priority && platformWrapper.isReadyToShow()) {
                    ready.add(platformWrapper);
                }
            }
        }
        // Ascending rank means get(0) in chooseBestPlatform is the lowest-ranked ready priority
        // wrapper.
        Collections.sort(ready, platformComparator);
        return ready;
    }

    /**
     * Same filter as for priority wrappers, against the non-priority impression key; the result is
     * left unsorted because pickWeightedPlatform chooses by weight.
     */
    private List<PlatformWrapper> getGenericPlatforms(String blockId) {
        Set<String> platformIds = platformsByBlock.get(blockId);
        if (platformIds == null || platformIds.size() <= 0 || genericPlatforms.size() <= 0) {
            return Collections.emptyList();
        }
        List<PlatformWrapper> ready = new ArrayList<>();
        for (String platformId : platformIds) {
            PlatformWrapper platformWrapper = genericPlatforms.get(platformId);
            if (platformWrapper == null) continue;
            final ShowLimit record = ImpressionCounter.getRecord(cacheKey(platformWrapper.cacheKey, false));
            if (record == null || platformWrapper.frequencyLimit == 0 ||
                    (platformWrapper.frequencyLimit > 0 && record.getImpression() < platformWrapper.frequencyLimit)) {
                if (!platformWrapper.priority && platformWrapper.isReadyToShow()) {
                    ready.add(platformWrapper);
                }
            }
        }
        return ready;
    }

    /**
     * Collects every block whose platform set contains the key, so one source's success or failure
     * is applied to all blocks that share it.
     */
    private Set<String> getBlocksContaining(String platformId) {
        Iterator<Map.Entry<String, Set<String>>> iterator = platformsByBlock.entrySet().iterator();
        Set<String> blocks = new HashSet<>();
        while (iterator.hasNext()) {
            Map.Entry<String, Set<String>> entry = iterator.next();
            if (entry.getValue().contains(platformId)) {
                blocks.add(entry.getKey());
            }
        }
        return blocks;
    }

    /**
     * Gates run in order: config parsed, then a successful load marker or a true isReady, then a
     * cached or fresh ready state, a chosen platform and ShowFrequencyLimiter. Each failed gate
     * posts onAdError to the block's listener on the main thread.
     */
    public void showAd(Activity context, @NonNull final String blockId) {
        AdLogger.info(TAG, "---------------RewardVideoAd show---------------");
        AdLogger.debug(TAG, "[BLOCK_ID] => " + blockId);
        if (adConfig == null || !configReady.get()) {
            MainThreadPoster.post(new Runnable() {
                @Override
                public void run() {
                    final String errMsg = "RewardVideoAd was not initialized or failed to initialize.";
                    Log.e("mz_mob_tag", errMsg);
                    RewardVideoAdListener listener = listeners.get(blockId);
                    if (listener != null) {
                        listener.onAdError(6001, errMsg);
                    }
                }
            });
            return;
        }
        // isReady is evaluated only when there is no load marker, and it may start a config
        // re-fetch as a side effect.
        if (!lastLoadedTimes.containsKey(blockId) && !isReady(blockId)) {
            MainThreadPoster.post(new Runnable() {
                @Override
                public void run() {
                    Log.e("mz_mob_tag", "Please call the #loadAd method first!");
                    RewardVideoAdListener listener = listeners.get(blockId);
                    if (listener != null) {
                        listener.onAdError(6001, "Please call the #loadAd method first!");
                    }
                }
            });
            return;
        }
        // Consuming the marker means each successful load allows one show; a later show needs
        // another load or a true isReady.
        lastLoadedTimes.remove(blockId);
        activityRef = new WeakReference<>(context);
        ActivityLifecycleMonitor.getInstance().registerVideoActivity(context);
        Boolean isReady = readyStates.get(blockId);
        // Reads as (cached true) or (fresh isReady), so a true cached by an earlier isReady call
        // skips the re-check.
        if (isReady != null && isReady || isReady(blockId)) {
            PlatformWrapper bestPlatform = chooseBestPlatform(blockId);
            if (bestPlatform != null) {
                // The limiter is consulted per block before showing; its show count is updated
                // later in onPresent when the ad is actually presented.
                if (ShowFrequencyLimiter.shouldShow(blockId)) {
                    bestPlatform.show(context, blockId);
                } else {
                    final Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            RewardVideoAdListener listener = listeners.get(blockId);
                            if (listener != null) {
                                listener.onAdError(600101,
                                        "Too many or too frequent displays, please try again later.");
                            }
                        }
                    };
                    MainThreadPoster.post(runnable);
                }
            } else {
                final Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        Log.e("mz_mob_tag", "Unknown error: No ads to show.");
                        RewardVideoAdListener listener = listeners.get(blockId);
                        if (listener != null) {
                            listener.onAdError(600101, "No ad cached or ad is expired.");
                        }
                    }
                };
                MainThreadPoster.post(runnable);
            }
            // Cleared after every show attempt, including refused ones, so the next show has to
            // confirm readiness again.
            readyStates.put(blockId, false);
        } else {
            MainThreadPoster.post(new Runnable() {
                @Override
                public void run() {
                    Log.e("mz_mob_tag", "No ad cached or ad is expired.");
                    RewardVideoAdListener listener = listeners.get(blockId);
                    if (listener != null) {
                        listener.onAdError(600101, "No ad cached or ad is expired.");
                    }
                }
            });
        }
    }

    /**
     * Dispatches wrapper events by code while holding this object's monitor, and takes lock as
     * well for the load results 11 and 12. The listener is looked up by the event's category,
     * which is null for code 11. Codes other than those handled are ignored.
     */
    @Override
    public void onError(final ErrorInfo errorInfo) {
        synchronized (this) {
            AdLogger.debug(TAG, "New callback: EventId=" + errorInfo.getCode());
            final RewardVideoAdListener listener = listeners.get(errorInfo.getCategory());
            Runnable runnable;
            switch (errorInfo.getCode()) {
                case 11:
                    AdLogger.info("视频广告加载成功：" + errorInfo.getMessage());
                    synchronized (lock) {
                        // 注意！不要加break，因为一个广告平台，可能会处在不同的广告位中！
                        for (final String blockId : getBlocksContaining(errorInfo.getMessage())) {
                            final ResultCollector<RewardVideoAdListener> collector = pendingLoads.get(blockId);
                            if (collector != null) {
                                // 删除超时任务
                                mainHandler.removeCallbacks(collector.task);
                                // 删除该平台所在的等待队列
                                pendingLoads.remove(blockId);
                                // 上报加载成功并清除上一次请求时间
                                if (lastRequestTimes.containsKey(blockId)) {
                                    // "16" is reported only when a request stamp exists; removing
                                    // the stamp lets the block be preloaded again without waiting
                                    // out the 60-second window.
                                    reportLog(blockId, "16");
                                    lastRequestTimes.remove(blockId);
                                }
                                AdLogger.error(TAG, String.format("保存广告位（%s），需要调用展示逻辑", blockId));
                                // This marker lets showAd pass its load gate even if the adapter
                                // state changes before the show.
                                lastLoadedTimes.put(blockId, System.currentTimeMillis());
                                if (collector.value != null) {
                                    // 回调 onAdLoaded 方法
                                    MainThreadPoster.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            collector.value.onAdLoaded();
                                        }
                                    });
                                }
                            } else {
                                AdLogger.warn(TAG, String.format("加载成功：开发者没有调用广告位%s的加载方法...", blockId));
                            }
                        }
                    }
                    break;
                case 12:
                    AdLogger.warn("视频广告加载失败：" + errorInfo.getMessage());
                    synchronized (lock) {
                        final String platformId = errorInfo.getMessage();
                        // 注意！不要加break，因为一个广告平台，可能会处在不同的广告位中！
                        for (final String blockId : getBlocksContaining(platformId)) {
                            final ResultCollector<RewardVideoAdListener> collector = pendingLoads.get(blockId);
                            if (collector != null) {
                                // 存储平台回应结果，达到配置个数后，需要调用加载失败
                                collector.putResult(platformId, errorInfo.getDetail());
                                if (collector.isComplete()) {
                                    Log.e("mz_mob_tag", collector.describeResults());
                                    // 删除超时任务
                                    mainHandler.removeCallbacks(collector.task);
                                    // 删除平台等待队列
                                    pendingLoads.remove(blockId);
                                    // 因为立即回调加载失败，所以清空上一次的请求时间
                                    lastRequestTimes.remove(blockId);
                                    // 回调 onNoAd 方法
                                    if (collector.value != null) {
                                        MainThreadPoster.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                collector.value.onNoAd(200201,
                                                        "No ad fill.");
                                            }
                                        });
                                    }
                                }
                            } else {
                                // With no pending load the failure goes into the fallback
                                // collector, if one exists, so a later loadAd that adopts it keeps
                                // the count.
                                ResultCollector<RewardVideoAdListener> rsCollector = fallbackLoads.get(blockId);
                                if (rsCollector != null) {
                                    // 存储平台回应结果，达到配置个数后，需要调用加载失败
                                    rsCollector.putResult(platformId, errorInfo.getDetail());
                                    if (rsCollector.isComplete()) {
                                        AdLogger.warn(TAG, String.format("加载失败：开发者没有调用广告位%s的加载方法...", blockId));
                                    }
                                } else {
                                    AdLogger.warn(TAG, String.format("加载失败：广告位%s没有任何错误记录,,,", blockId));
                                }
                            }
                        }
                    }
                    break;
                case 40:
                    // Re-fetches the config for the constructor's block; on success
                    // preloadBlock("") preloads every block without resolving any single one from
                    // cache first.
                    requestConfig("");
                    break;
                case 30:
                    AdLogger.error("点击视频成功：" + errorInfo.getMessage());
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onAdClicked();
                            }
                        }
                    };
                    MainThreadPoster.post(runnable);
                    break;
                case 20:
                    AdLogger.error("视频广告开始播放：" + errorInfo.getMessage());
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onAdShow();
                            }
                        }
                    };
                    MainThreadPoster.post(runnable);
                    break;
                case 21:
                    // Event 21 comes from onClose and from a show with no adapter, and reaches the
                    // listener as error 1002 with the event detail.
                    AdLogger.error("视频广告播放失败：" + errorInfo.getMessage());
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onAdError(1002,
                                        "Show error: " + errorInfo.getDetail());
                            }
                        }
                    };
                    MainThreadPoster.post(runnable);
                    break;
                case 22:
                    AdLogger.error("视频广告正常关闭，发放奖励：" + errorInfo.getMessage());
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onAdClosed(true);
                            }
                        }
                    };
                    MainThreadPoster.post(runnable);
                    break;
                case 23:
                    AdLogger.error("视频广告提前关闭，无奖励：" + errorInfo.getMessage());
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onAdClosed(false);
                            }
                        }
                    };
                    MainThreadPoster.post(runnable);
                    break;

            }
        }
    }

    /**
     * On a TaskExecutor thread, under lock, it reuses a pending collector, adopts a fallback one,
     * or creates a new one, marks it started, and replaces its timeout with a fresh 60-second one.
     * After releasing the lock it preloads, or fetches the config first if none is parsed yet.
     */
    public void loadAd(final String blockId) {
        AdLogger.info(TAG, "------------ loadAd ----------");
        AdLogger.info(TAG, "placementId >>> " + blockId);
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    ResultCollector<RewardVideoAdListener> collector = pendingLoads.get(blockId);
                    if (collector == null) {
                        collector = fallbackLoads.get(blockId);
                        // 在调用 loadAd 方法前，加载失败回调后，fallbackLoads 将缓存失败结果
                        if (collector != null) {
                            // The fallback collector had no listener; attaching the block's
                            // listener lets the failures already counted end this load with
                            // onNoAd.
                            collector.setValue(listeners.get(blockId));
                            fallbackLoads.remove(blockId);
                        } else {
                            collector = new ResultCollector<>(blockId, listeners.get(blockId));
                        }
                        pendingLoads.put(blockId, collector);
                    }
                    collector.markStarted();
                    if (collector.task != null) {
                        // 清空原来定时任务
                        mainHandler.removeCallbacks(collector.task);
                    }
                    collector.task = new TimeoutTask(blockId);
                    mainHandler.postDelayed(collector.task, 60 * 1000);
                }
                // Runs after the lock is released; preloadBlock and the config callback take the
                // lock themselves where they need it.
                if (configReady.get()) {
                    preloadBlock(blockId);
                } else {
                    requestConfig(blockId);
                }
            }
        });
    }

    /**
     * False until a config is parsed; otherwise true when any platform of the block is ready. A
     * false result starts a config re-fetch, which ends in a preload of all blocks, at most once
     * per 60 seconds per block, and the result is cached in readyStates for showAd.
     */
    public boolean isReady(final String blockId) {
        AdLogger.info(TAG, "---------------RewardVideoAd isReady---------------");
        AdLogger.debug(TAG, "[BLOCK_ID] => " + blockId);
        boolean isReady;
        if (adConfig == null || !configReady.get()) {
            Log.w("mz_mob_tag", "The initialization of video ads module has not be completed!");
            isReady = false;
        } else {
            isReady = hasReadyPlatform(blockId);
            if (!isReady) {
                Long lastCheck = lastReadyChecks.get(blockId);
                // For example, a re-fetch at T is skipped for calls up to T + 60000 and allowed
                // again after that; the first call for a block always re-fetches.
                if (lastCheck != null && System.currentTimeMillis() - lastCheck <= 60000) {
                    AdLogger.debug(TAG, "#isReady ==> false, 调用频繁，跳过发起广告请求任务");
                } else {
                    lastReadyChecks.put(blockId, System.currentTimeMillis());
                    // 需要重新拉取广告配置
                    requestConfig("");
                }
            }
        }
        // Cached even when false, so the next showAd re-checks rather than trusting an earlier
        // true.
        readyStates.put(blockId, isReady);
        AdLogger.debug(TAG, "[IS_READY] Is the block(" + blockId + ") ready? " + isReady);
        return isReady;
    }
}
