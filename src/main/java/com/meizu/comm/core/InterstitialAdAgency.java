/*
 * Coordinates interstitial ad loading and display for one placement across several ad sources: a
 * fetched config maps each block id to platform ids, and each platform is wrapped in a
 * PlatformWrapper kept in a priority or a generic map. loadAd registers a ResultCollector with a
 * three-minute timeout, fetches config until one is accepted, and preloadBlock asks one wrapper
 * per platform id to preload. Wrappers report back through onError with small event codes, which
 * finish a collector with onAdLoaded, or with onNoAd once the collector reports complete. showAd
 * later picks a loaded platform, the lowest-sortRate priority one first, else a weight-random
 * generic one, and close or show-failure events trigger a new preload. Calls to the
 * InterstitialAdListener are posted to the main thread, while the shared request maps are guarded
 * by the lock object.
 */
package com.meizu.comm.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.meizu.ads.interstitial.InterstitialAdListener;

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
 * Implements ErrorCallback so that each PlatformWrapper can report load, show, click and close
 * events back here through onError.
 */
public final class InterstitialAdAgency implements ErrorCallback {
    private static final String TAG = "MeiZuAds_InsertAdAgency";

    /**
     * Used only as the key of the listener registered in the constructor.
     */
    private final String placementId;

    /**
     * Orders ready priority wrappers by ascending sortRate, so selectPlatformToShow takes the
     * lowest one.
     */
    private PriorityComparator comparator = new PriorityComparator();

    /**
     * Held weakly so a destroyed Activity is not kept alive; preloadPlatform fails with 4004 once
     * it has been cleared, and showAd replaces it with the Activity passed in.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Created lazily from the first blockId that needs config and reused for every later fetch.
     */
    private ConfigLoader configLoader;
    /**
     * Set together with configReady only after applyConfig accepts a valid container; once
     * configReady is true, later fetch results are not reapplied and loadAd skips the fetch.
     */
    private ConfigContainer config;
    private AtomicBoolean configReady = new AtomicBoolean();
    /**
     * Last isReady result per block; showAd trusts a true value once and then sets it to false, so
     * a second show needs a fresh readiness check.
     */
    private HashMap<String, Boolean> readyStates = new HashMap<>();

    /**
     * Filled with a single entry in the constructor, keyed by placementId; every lookup uses a
     * blockId, so a listener is found only for a block id equal to that placementId.
     */
    private volatile Map<String, InterstitialAdListener> listeners = new HashMap<>();

    // platformId ， priorityPlatform
    private Map<String, PlatformWrapper> priorityPlatforms;

    /**
     * Like priorityPlatforms, keyed by the AdSource unique id; lookups such as findPlatformsById
     * check the priority map first, then this one.
     */
    private Map<String, PlatformWrapper> genericPlatforms;
    /**
     * Time a block's preload round started; isRequestPending treats the block as busy for 180000
     * ms after it, and a success or a completed failure removes the entry.
     */
    private volatile ConcurrentHashMap<String, Long> lastLoadTimes = new ConcurrentHashMap<>();
    /**
     * Set when a block's started load is answered with onAdLoaded; showAd accepts the block on
     * this mark alone and then removes it.
     */
    private volatile ConcurrentHashMap<String, Long> cacheTimes = new ConcurrentHashMap<>();
    /**
     * Requests started by loadAd and not yet answered; each collector holds the block's listener
     * and timeout task, and is removed by whichever of success, complete failure, timeout or
     * config error comes first.
     */
    private volatile Map<String, ResultCollector<InterstitialAdListener>> loadingRequests = new ConcurrentHashMap<>();
    /**
     * Collectors created by preloadBlock for blocks with no started request; they gather failure
     * results, and loadAd takes one over into loadingRequests and attaches the listener.
     */
    private volatile Map<String, ResultCollector<InterstitialAdListener>> pendingRequests = new ConcurrentHashMap<>();
    /**
     * Guards each check-then-remove on the two request maps, so only one path answers a given
     * collector.
     */
    private final Object lock = new Object();

    // blockId, Set<platformId>;
    private Map<String, Set<String>> blockPlatforms;
    /**
     * Runs timeout tasks on the main looper; removeCallbacks only cancels tasks posted to the same
     * Handler, so all scheduling and cancelling goes through this instance.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Only records state; nothing is fetched or preloaded until loadAd is called.
     */
    public InterstitialAdAgency(@NonNull final Activity activity, @NonNull final String placementId, @NonNull InterstitialAdListener listener) {
        AdLogger.info(TAG, "Version:" + SdkInfo.getVersion() + ", productName:InterstitialAd");
        AdLogger.info(TAG, "---------------InterstitialAd init(" + placementId + ")---------------");

        setActivity(activity);

        this.placementId = placementId;

        // Linked maps keep insertion order for the priority and generic maps; blockPlatforms is
        // later replaced by the registry's map in applyConfig.
        blockPlatforms = new LinkedHashMap<>();
        priorityPlatforms = new LinkedHashMap<>();
        genericPlatforms = new LinkedHashMap<>();

        listeners.put(placementId, listener);
    }

    private void setActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    /**
     * Builds a platform instance from the wrapper's AdSource and starts its preload for one block:
     * a missing instance reports 4002, an instance already in state 3 (loaded) reports success at
     * once, a cleared Activity reports 4004, and otherwise showPlatform issues the preload
     * request.
     */
    private void preloadPlatform(String blockId, @NonNull final PlatformWrapper platformWrapper) {
        PlatformFactory platformLoader = BasePlatformLoader.getLoader(2);
        BaseInterstitial interstitial = platformLoader.load(platformWrapper.config);
        if (interstitial == null) {
            AdLogger.warn(TAG, "[PRELOAD] Can not find the third-party InterstitialAd platform " + platformWrapper.platformName);
            platformWrapper.onAdFailed(blockId, 4002, "No platform be found.");
            return;
        }
        // The new instance replaces any earlier one on the wrapper, so isCacheReady and startLoad
        // then see this instance.
        platformWrapper.setPlatform(interstitial);

        if (interstitial.getState() == 3) {
            AdLogger.info(TAG, String.format("插屏广告(%s)加载过程中，发现广告源(%s)加载成功，返回成功回调", blockId, platformWrapper.platformId));
            platformWrapper.onAdLoaded(blockId);
        } else {
            if (activityRef == null || activityRef.get() == null) {
                AdLogger.warn(TAG, "[PRELOAD] Activity is destroyed, the platform " + platformWrapper.platformName + " preload process interrupt.");
                Log.e("mz_mob_tag", "Current activity is destroyed.");
                platformWrapper.onAdFailed(blockId, 4004, "Activity is destroyed.");
                return;
            } else {
                platformWrapper.showPlatform(activityRef.get(), blockId, platformWrapper.adSlotKey);
            }
        }
    }

    /**
     * Sends a block-level event with the given code to the shared EventReporter; preloadBlock uses
     * "15" when a round starts, and onError uses "16" when a load succeeds.
     */
    private void reportBlockEvent(String blockId, String eventCode) {
        EventReporter.EventBuilder builder = new EventReporter.EventBuilder()
                .setBlockId(blockId)
                .setEventCode(eventCode);
        EventReporter.getInstance().report(builder);
    }

    /**
     * Returns false and changes nothing when the registry yields no platforms; otherwise replaces
     * blockPlatforms, wraps the platforms, and answers any started request for a block without
     * platforms with onAdError 200102.
     */
    private boolean applyConfig(ConfigContainer container) {
        PlatformRegistry<BaseInterstitial> registry = new PlatformRegistry<>(container);
        List<BaseInterstitial> platforms = registry.getPlatforms();
        if (platforms.isEmpty()) {
            return false;
        }

        blockPlatforms = registry.getBlockPlatforms();
        StringBuilder sb = new StringBuilder();
        sb.append("The all insert ads block size is : ").append(blockPlatforms.size()).append('\n');
        Set<String> blockIds = blockPlatforms.keySet();
        for (String blockId : blockIds) {
            // The inner loop does not use blockId: each pass rebuilds a wrapper for every platform
            // and overwrites the entry for its unique id, so each id ends up with the wrapper from
            // the last pass, and with no blocks no wrappers are made.
            Set<String> platformIds;

            // add all platform to platforms
            for (BaseInterstitial p : platforms) {
                AdSource platformSource = p.getConfig();
                PlatformWrapper pw = new PlatformWrapper(platformSource, this);
                pw.setPlatform(p);
                AdLogger.debug(TAG, String.format("Platform id %s, platform isPrior %s, wrapper is prior %s",
                        platformSource.getUniqueId(), platformSource.isPrior(), pw.isPriority));
                // isPrior decides the one map this wrapper goes into; re-registering an id
                // replaces the earlier wrapper in that map but does not remove one left in the
                // other map.
                boolean isPrior = platformSource.isPrior();
                (isPrior ? priorityPlatforms : genericPlatforms).put(platformSource.getUniqueId(), pw);
                AdLogger.debug(TAG, "Prior platform : " + priorityPlatforms.toString());
                AdLogger.debug(TAG, "Generic Platform : " + genericPlatforms.toString());
            }

            platformIds = blockPlatforms.get(blockId);
            sb.append("The block(").append(blockId).append(") platform config size is : ").append((platformIds == null ? "0" : platformIds.size())).append('\n');

            // A block configured with no platforms can never load, so a started request for it is
            // answered now instead of waiting for the timeout; removing it under lock prevents a
            // second answer.
            if (platformIds == null || platformIds.isEmpty()) {
                synchronized (lock) {
                    final ResultCollector<InterstitialAdListener> collector = loadingRequests.get(blockId);
                    if (collector != null) {
                        loadingRequests.remove(blockId);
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

        AdLogger.debug(TAG, sb.toString());
        return true;
    }

    /**
     * First tries to answer the given block from cache: if it is not busy and some platform holds
     * a loaded ad under its limit, the started request gets onAdLoaded and blockId is blanked. It
     * then walks every configured block, not only the one passed, and issues one preload per
     * platform id for each block that is not busy. When the given block is busy it returns before
     * the walk.
     */
    @SuppressLint("DefaultLocale")
    private void preloadBlock(String blockId) {
        AdLogger.debug("Start block preload ads : " + blockId);

        // A blank blockId skips the cache shortcut and the start event but still runs the walk
        // over all blocks.
        if (!StringUtils.isBlank(blockId)) {
            // 最近一次加载请求尚未结束，本次忽略
            if (isRequestPending(blockId)) {
                AdLogger.debug(TAG, String.format("广告位(%s)上一次加载尚未结束，本次忽略...", blockId));
                return;
            }

            if (hasPreloadablePlatform(blockId)) { // 存在可以直接展示的广告平台，调用返回展示
                synchronized (lock) {
                    final ResultCollector<InterstitialAdListener> collector = loadingRequests.get(blockId);
                    if (collector != null) {
                        AdLogger.error(TAG, String.format("保存广告位（%s），需要调用展示逻辑", blockId));
                        // Cancelling keeps the timeout from staying queued for three minutes;
                        // removal alone already makes it do nothing when it runs.
                        mainHandler.removeCallbacks(collector.task);
                        loadingRequests.remove(blockId);
                        // 设置插屏广告某个blockId广告最后的缓存时间
                        cacheTimes.put(blockId, System.currentTimeMillis());
                        // Blanking blockId skips the "15" start event below; the walk over all
                        // blocks still runs.
                        blockId = "";
                        MainThreadPoster.post(new Runnable() {
                            @Override
                            public void run() {
                                if (collector.value != null) {
                                    collector.value.onAdLoaded();
                                }
                            }
                        });
                    }
                }
            }
        }

        if (!StringUtils.isBlank(blockId)) {
            reportBlockEvent(blockId, "15");
        }

        List<PlatformWrapper> overLimitPlatforms = new ArrayList<>(1);
        List<PlatformWrapper> leftPlatformWrapper = new ArrayList<>(1);

        Set<String> blockIds = blockPlatforms.keySet();
        for (String bid : blockIds) {
            AdLogger.info(TAG, "---> Start preload the ad block " + bid);
            // A block inside its three-minute busy window is skipped, so its running round is not
            // restarted.
            if (isRequestPending(bid)) {
                AdLogger.debug(TAG, String.format("广告位(%s)上一次加载尚未结束，本次忽略...", bid));
                continue;
            }

            Set<String> platformIds = blockPlatforms.get(bid);
            // A block with no platform ids answers its started request with onNoAd 200201 and is
            // skipped.
            if (platformIds == null || platformIds.size() <= 0) {
                AdLogger.warn(TAG, "No ads platform are available, please make sure all of SDK resource was included correctly.");
                synchronized (lock) {
                    final ResultCollector<InterstitialAdListener> collector = loadingRequests.get(bid);
                    if (collector != null) {
                        loadingRequests.remove(bid);
                        if (collector.value != null) {
                            MainThreadPoster.post(new Runnable() {
                                @Override
                                public void run() {
                                    collector.value.onNoAd(200201, "No ads platform are available, please make sure all of SDK resource was included correctly.");
                                }
                            });
                        }
                    }
                }
                continue;
            }

            // Only a started request stamps lastLoadTimes, so a block nobody called loadAd on
            // never becomes busy; its failures still gather in a listener-less collector in
            // pendingRequests for a later loadAd to take over.
            ResultCollector<InterstitialAdListener> collector = loadingRequests.get(bid);
            if (collector != null) {
                AdLogger.debug(TAG, String.format("发起广告请求（%s），广告商个数为 %d", bid, platformIds.size()));
                // 记录最近一次广告请求时间
                lastLoadTimes.put(bid, System.currentTimeMillis());
                // Sizes the collector to one result per platform id; onError code 12 adds each
                // failure and then checks isComplete.
                collector.resetExpected(platformIds.size());
            } else {
                AdLogger.warn(TAG, "没有发起广告请求，无法将平台请求总数设置在广告请求实体中...");
                // Putting a new collector replaces any pending one for this block, dropping the
                // results it had gathered.
                collector = new ResultCollector<>(bid, null);
                collector.resetExpected(platformIds.size());
                pendingRequests.put(bid, collector);
            }

            for (String platformId : platformIds) {
                List<PlatformWrapper> pws = findPlatformsById(platformId);

                // An id with no wrapper is still reported as a failed result through onError code
                // 12 with 200110, so the collector can reach completion.
                if (pws.isEmpty()) {
                    AdLogger.warn(TAG, "[PRELOAD] Can not find the third-party platform which id is " + platformId);
                    onError(new ErrorInfo(bid, 12, platformId, 200110, "No platform wrapper instance."));
                    continue;
                }

                // The scratch lists are reused across platform ids, so they are cleared and
                // refilled from this id's wrappers each time.
                overLimitPlatforms.clear();
                leftPlatformWrapper.clear();
                leftPlatformWrapper.addAll(pws);

                for (PlatformWrapper pw : pws) {
                    if (pw != null) {
                        if (isOverImpressionLimit(pw)) {
                            overLimitPlatforms.add(pw);
                            leftPlatformWrapper.remove(pw);
                        }
                    } else {
                        AdLogger.warn(TAG, "[PRELOAD] platformWrapper from findPlatformById() is null");
                    }
                }

                if (leftPlatformWrapper.size() > 0) {
                    AdLogger.debug(TAG, "超过限制的广告平台为: " + overLimitPlatforms.toString());

                    boolean isPreloaded = false;

                    // Only one wrapper is preloaded per platform id: a priority wrapper under its
                    // limit if there is one, otherwise the first generic one under its limit.
                    for (PlatformWrapper lp : leftPlatformWrapper) {
                        if (lp.isPriority) {
                            AdLogger.debug(TAG, "Do preload priority platform " + platformId);
                            preloadPlatform(bid, lp);
                            isPreloaded = true;
                            break;
                        }
                    }

                    if (!isPreloaded) {
                        for (PlatformWrapper lp : leftPlatformWrapper) {
                            if (!lp.isPriority) {
                                AdLogger.debug(TAG, "Do preload generic platform " + platformId);
                                preloadPlatform(bid, lp);
                                break;
                            }
                        }
                    }
                } else {
                    AdLogger.debug(TAG, "The platform " + platformId + " is out of display limit.");
                    // With every wrapper over its limit, the failure goes through the first
                    // wrapper as 5003; since that is not 1002 it becomes a load failure (code 12)
                    // and counts toward completing the collector.
                    pws.get(0).onAdFailed(bid, 5003, "Impression is out of limits.");
                }
            }
        }
    }

    /**
     * Returns every block whose config lists the platform id, or an empty set; this is how one
     * platform result updates all blocks that share the platform.
     */
    private Set<String> findBlocksContaining(String platformId) {
        Set<String> blocks;
        Set<Map.Entry<String, Set<String>>> blockSet = blockPlatforms.entrySet();
        Iterator<Map.Entry<String, Set<String>>> iterator = blockSet.iterator();

        blocks = new HashSet<>();
        while (iterator.hasNext()) {
            Map.Entry<String, Set<String>> entry = iterator.next();
            if (entry.getValue().contains(platformId)) {
                blocks.add(entry.getKey());
            }
        }
        return blocks;
    }

    /**
     * A block counts as busy for 180000 ms after its last round started: with a stamp at t, a call
     * at t+120000 is ignored while one at t+180000 proceeds. A missing or non-positive stamp means
     * not busy.
     */
    private boolean isRequestPending(String blockId) {
        Long pendingTime = lastLoadTimes.get(blockId);
        long now = System.currentTimeMillis();
        if (pendingTime != null && pendingTime > 0 && now - pendingTime < 180000L) {
            AdLogger.debug(TAG, String.format("广告位(%s)上一次加载尚未结束，本次忽略...", blockId));
            return true;
        }
        return false;
    }

    /**
     * True as soon as any configured platform id has a wrapper, priority checked before generic,
     * that is under its impression limit and holds a loaded ad. An unknown block, or one with no
     * ids, logs an error and returns false.
     */
    private boolean hasPreloadablePlatform(String blockId) {
        Set<String> platformIds = blockPlatforms.get(blockId);
        if (platformIds != null && platformIds.size() > 0) {
            for (String pid : platformIds) {
                PlatformWrapper pw = priorityPlatforms.get(pid);
                if (pw != null) {
                    if (!isOverImpressionLimit(pw)) {
                        if (pw.isCacheReady()) {
                            return true;
                        }
                    }
                }
                pw = genericPlatforms.get(pid);
                if (pw != null) {
                    if (!isOverImpressionLimit(pw)) {
                        if (pw.isCacheReady()) {
                            return true;
                        }
                    }
                }
            }
        } else {
            Log.e("mz_mob_tag", "Block id does not exist or error.");
        }
        return false;
    }

    /**
     * A limit of 0 or less, or no record under the wrapper's stat key, means no limit. Otherwise
     * the wrapper is over once its count reaches the limit: with limit 3, a count of 2 is allowed
     * and 3 is blocked.
     */
    private boolean isOverImpressionLimit(@NonNull PlatformWrapper pw) {
        if (pw.impressionLimit > 0) {
            ShowLimit sl = ImpressionCounter.getRecord(buildStatKey(pw.platformId, pw.isPriority));

            if (sl != null) {
                final int impression = sl.getImpression();
                if (impression == 0 || impression < pw.impressionLimit) {
                    return false;
                } else {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Posted by loadAd 180000 ms after a load starts; it answers onAdError 2003 only if the
     * request is still in loadingRequests, so a request already answered is left alone.
     */
    class TimeoutTask implements Runnable {
        String blockId;

        TimeoutTask(String blockId) {
            this.blockId = blockId;
        }

        @Override
        public void run() {
            // Holding lock makes the lookup and removal atomic against the success, failure and
            // config-error paths that also remove under lock.
            synchronized (lock) {
                final ResultCollector<InterstitialAdListener> collector = loadingRequests.get(blockId);
                if (collector != null) {
                    AdLogger.debug(TAG, "请求超时，回调超时失败回调...");
                    loadingRequests.remove(blockId);
                    if (collector.value != null) {
                        MainThreadPoster.post(new Runnable() {
                            @Override
                            public void run() {
                                collector.value.onAdError(2003,
                                        "Request timeout!");
                            }
                        });
                    }
                } else {
                    AdLogger.debug(TAG, "请求超时，但是已返回请求结果，忽略");
                }
            }
        }
    }

    /**
     * Fetches config, then preloads; the first accepted config is kept, and later successful
     * fetches skip applyConfig and go straight to preloadBlock. A fetch error or invalid config
     * fails every started request, not only this block's.
     */
    private void loadConfigAndPreload(final String blockId) {
        if (configLoader == null) {
            // The loader is built with whichever blockId first reaches here and is reused for
            // every later block.
            configLoader = new ConfigLoader(blockId);
        }

        configLoader.loadAd(new LoadCallback<ConfigContainer>() {
            @SuppressLint("DefaultLocale")
            @Override
            public void onError(int code, String message) {
                AdLogger.warn(TAG, String.format("Load insert config failed, code=%d, message=%s", code, message));
                Log.e("mz_mob_tag", "No AD config obtained.");
                failAllPendingLoads(200103, "No AD config obtained.");
            }

            @Override
            public void onSuccess(ConfigContainer data) {
                // Applies data only while no config is accepted; applyConfig must succeed before
                // config and configReady are set, so a rejected container leaves the agency
                // uninitialized and showAd keeps reporting 6001.
                if (!configReady.get() || config == null) {
                    if (data != null && data.isValid()) {
                        if (applyConfig(data)) {
                            config = data;
                            configReady.set(true);
                        } else {
                            Log.e("mz_mob_tag", "InterstitialAd config loadAd successfully, but not effectively.");
                            failAllPendingLoads(200104, "The AD config returned, but invalid.");
                            return;
                        }
                    } else {
                        Log.e("mz_mob_tag", "InterstitialAd config loadAd successfully, but not effectively.");
                        failAllPendingLoads(200104, "The AD config returned, but invalid.");
                        return;
                    }
                }
                preloadBlock(blockId);
            }
        });
    }

    /**
     * Answers and removes every entry in loadingRequests with the given error, cancelling each
     * timeout first; collectors without a listener are removed without a callback. Removing while
     * iterating is allowed because the map is a ConcurrentHashMap.
     */
    private void failAllPendingLoads(final int errorCode, final String errorMessage) {
        synchronized (lock) {
            for (final Map.Entry<String, ResultCollector<InterstitialAdListener>> entry : loadingRequests.entrySet()) {
                if (entry != null && entry.getValue() != null && entry.getValue().value != null) {
                    if (entry.getValue().task != null) {
                        mainHandler.removeCallbacks(entry.getValue().task);
                    }
                    MainThreadPoster.post(new Runnable() {
                        @Override
                        public void run() {
                            entry.getValue().value.onAdError(errorCode, errorMessage);
                        }
                    });
                }
                loadingRequests.remove(entry.getKey());
            }
        }
    }

    /**
     * Prefers priority platforms: among those loaded and under their limit, the lowest sortRate
     * wins. Only when none qualifies does it fall back to a weighted random pick among ready
     * generic platforms, which returns null when none is ready.
     */
    private PlatformWrapper selectPlatformToShow(String blockId) {
        final Set<String> platformIds = blockPlatforms.get(blockId);
        List<PlatformWrapper> list = getReadyPriorityPlatforms(platformIds);
        PlatformWrapper p;
        if (list.isEmpty()) {
            List<PlatformWrapper> platforms = getReadyGenericPlatforms(platformIds);
            AdLogger.debug(TAG, "Generic platform list : " + platforms);
            return pickPlatformByWeight(blockId, platforms);
        } else {
            p = list.get(0);
            if (p != null) {
                AdLogger.debug(TAG, "InterstitialAd choose prior platform _> " + p.platformName);
            }
        }

        return p;
    }

    /**
     * Returns zero, one or two wrappers for an id, priority before generic, and never null.
     */
    private List<PlatformWrapper> findPlatformsById(String platformId) {
        List<PlatformWrapper> list = new ArrayList<>();
        PlatformWrapper p = priorityPlatforms.get(platformId);
        if (p != null) {
            list.add(p);
        }

        p = genericPlatforms.get(platformId);
        if (p != null) {
            list.add(p);
        }
        return list;
    }

    /**
     * Displays a loaded ad. It needs an accepted config (else 6001), then either a cache mark from
     * an answered loadAd or a positive isReady check (else 6001 asking for loadAd). The readiness
     * flag is consumed, a platform is chosen, and ShowFrequencyLimiter must allow the show; later
     * failures are reported as 600101 on the main thread.
     */
    public void showAd(final Activity activity, final String blockId) {
        AdLogger.info(TAG, "---------------InterstitialAd show---------------");
        AdLogger.debug(TAG, "[BLOCK_ID]=" + blockId);

        if (!configReady.get()) { //初始化中
            Log.e("mz_mob_tag", "InterstitialAd was not initialized or failed to initialize.");
            MainThreadPoster.post(new Runnable() {
                @Override
                public void run() {
                    InterstitialAdListener listener = listeners.get(blockId);
                    if (listener != null) {
                        listener.onAdError(6001, "InterstitialAd was not initialized or failed to initialize.");
                    }
                }
            });
            return;
        }

        // isReady runs here only when no cache mark exists, and when nothing is ready it starts a
        // new preload as a side effect.
        if (cacheTimes.containsKey(blockId) || isReady(blockId)) {

            // The Activity passed to show replaces the stored one, so preloads started later by
            // close or failure events use it.
            this.setActivity(activity);

            cacheTimes.remove(blockId);

            // 是否够条件显示
            // 上次调用isReady()的时候广告是否已经预加载完成，如果是，进入show逻辑
            Boolean curReadyState = readyStates.get(blockId);
            // A true flag from the last isReady is trusted without rechecking, otherwise isReady
            // runs again; the flag is then cleared, so a second show after one isReady rechecks.
            if ((curReadyState != null && curReadyState) || isReady(blockId)) {
                readyStates.put(blockId, false);
            } else {
                // 广告没有加载完成，打印错误后退出
                Log.e("mz_mob_tag", "No ad cached or ad is expired.");
                final InterstitialAdListener injectListener = listeners.get(blockId);

                MainThreadPoster.post(new Runnable() {
                    @Override
                    public void run() {
                        if (injectListener != null) {
                            injectListener.onAdError(600101, "No ad cached or ad is expired.");
                        }
                    }
                });
                return;
            }

            PlatformWrapper p = selectPlatformToShow(blockId);
            Runnable errorTask;
            if (p != null) {
                // This throttles the block as a whole, separately from per-platform impression
                // limits; onAdShown records each show for it.
                if (ShowFrequencyLimiter.shouldShow(blockId)) {
                    // startLoad shows the already-loaded ad; the outcome arrives later through
                    // wrapper callbacks as codes 20, 21, 22 or 30.
                    p.startLoad(activity, blockId);
                    return;
                } else {
                    errorTask = new Runnable() {
                        @Override
                        public void run() {
                            InterstitialAdListener listener = listeners.get(blockId);
                            if (listener != null) {
                                listener.onAdError(600101, "Too many or too frequent displays, please try again later.");
                            }
                        }
                    };
                }
            } else {
                Log.e("mz_mob_tag", "Unknown error: No ads to show.");
                errorTask = new Runnable() {
                    @Override
                    public void run() {
                        InterstitialAdListener listener = listeners.get(blockId);
                        if (listener != null) {
                            listener.onAdError(600101, "No ad cached or ad is expired.");
                        }
                    }
                };
            }
            MainThreadPoster.post(errorTask);
        } else {
            Log.e("mz_mob_tag", "Please call the #loadAd method first!");
            MainThreadPoster.post(new Runnable() {
                @Override
                public void run() {
                    InterstitialAdListener listener = listeners.get(blockId);
                    if (listener != null) {
                        listener.onAdError(6001, "Please call the #loadAd method first!");
                    }
                }
            });
        }
    }

    /**
     * Impression counts are stored under an md5 of the platform id, with "priority" appended first
     * for priority wrappers, so the same id keeps separate counts as a priority and as a generic
     * source.
     */
    private static String buildStatKey(String plaformId, boolean isPriority) {
        if (isPriority) {
            plaformId += "priority";// 用来区分普通广告源
        }

        return DisplayUtils.md5(plaformId);
    }

    /**
     * Picks a ready platform with probability proportional to weight; null for a blank blockId or
     * empty list, and a single entry is returned directly. Cumulative bounds are built and a
     * random value in [0, total) picks the first bound above it: weights 2, 3, 5 give bounds 2, 5,
     * 10, so values 0-1 pick the first, 2-4 the second and 5-9 the third.
     */
    @SuppressLint("DefaultLocale")
    private PlatformWrapper pickPlatformByWeight(String blockId, List<PlatformWrapper> readyPlatforms) {
        if (TextUtils.isEmpty(blockId) || readyPlatforms == null || readyPlatforms.isEmpty()) {
            AdLogger.debug(TAG, "Block id is empty or ready platform set is empty.");
            return null;
        }

        // 只有一个广告源时，直接返回查询结果
        if (readyPlatforms.size() == 1) {
            return readyPlatforms.get(0);
        }

        try {
            int random, totalWeight, platformCount;
            totalWeight = 0;
            platformCount = readyPlatforms.size();
            int[] rates = new int[platformCount];

            //计算权重区间
            for (int i = 0; i < platformCount; i++) {
                totalWeight += readyPlatforms.get(i).getWeight();
                rates[i] = totalWeight;
                AdLogger.info(TAG, String.format("Weight= %d; RateCount=%d", readyPlatforms.get(i).weight, totalWeight));
            }

            AdLogger.debug(TAG, "The random seed：" + totalWeight);
            // Random.nextInt requires a positive bound, so an all-zero weight list returns the
            // first entry before the draw.
            if (totalWeight == 0) {
                return readyPlatforms.get(0);
            }
            //区间内随机
            random = new Random().nextInt(totalWeight);
            AdLogger.debug(TAG, "The random value：" + random);// 站在权重的角度看，随机值落入区间的概率是一样的

            //查找所属区间 index 的结果
            for (int i = 0; i < platformCount; i++) {
                if (random < rates[i]) {
                    return readyPlatforms.get(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Keeps priority wrappers that hold a loaded ad and whose limit is 0, record is missing, count
     * is 0 or count is below the limit, then sorts them by ascending sortRate.
     */
    private List<PlatformWrapper> getReadyPriorityPlatforms(Set<String> platformIds) {
        // Returns the shared immutable empty list for no ids; callers only read the result.
        if (platformIds == null || platformIds.size() <= 0) {
            return Collections.emptyList();
        }
        List<PlatformWrapper> priorityList = new ArrayList<>();
        for (String pid : platformIds) {
            PlatformWrapper pw = priorityPlatforms.get(pid);
            if (pw != null && pw.isPriority) {
                if (pw.isCacheReady()) {
                    ShowLimit sl = ImpressionCounter.getRecord(buildStatKey(pid, true));
                    AdLogger.debug(TAG, "Priority platform impression : " + sl);
                    if (pw.impressionLimit == 0 || sl == null || sl.getImpression() == 0 || sl.getImpression() < pw.impressionLimit) {
                        priorityList.add(pw);
                    }
                }
            }
        }
        Collections.sort(priorityList, comparator);
        return priorityList;
    }

    /**
     * Same filter as the priority list, but over the generic map with stat keys lacking the
     * priority suffix, and unsorted, since pickPlatformByWeight decides among these.
     */
    private List<PlatformWrapper> getReadyGenericPlatforms(Set<String> platformIds) {
        if (platformIds == null || platformIds.size() <= 0)
            return Collections.emptyList();

        List<PlatformWrapper> platforms = new ArrayList<>();

        for (String pid : platformIds) {
            PlatformWrapper pw = genericPlatforms.get(pid);
            if (pw != null && pw.isCacheReady()) {
                ShowLimit sl = ImpressionCounter.getRecord(buildStatKey(pid, false));
                AdLogger.debug(TAG, "Generic platform impression : " + sl);
                if (pw.impressionLimit == 0 || sl == null || sl.getImpression() == 0 || sl.getImpression() < pw.impressionLimit) {
                    platforms.add(pw);
                }
            }
        }
        return platforms;
    }

    /**
     * Dispatches wrapper events by ErrorInfo code, where the category is the block id and the
     * message is the platform id. Load results (11, 12) settle collectors for every block listing
     * that platform; show, close and click events (20, 22, 23, 30) and show failures (21) go to
     * the block's listener, and 21, 22 and 23 also start a new preload. Code 10 and unknown codes
     * are ignored.
     */
    @Override
    public void onError(final ErrorInfo errorInfo) {
        // Acquires this and then lock; nothing in this class takes them in the reverse order.
        synchronized (this) {
            final String blockId = errorInfo.getCategory();
            final InterstitialAdListener listener = listeners.get(blockId);
            Runnable callback;
            switch (errorInfo.getCode()) {
                case 11:
                    AdLogger.info(TAG, String.format("插屏广告(%s)加载成功：%s", blockId, errorInfo.getMessage()));
                    synchronized (lock) {
                        // One load success answers every block that lists this platform and has a
                        // started request, not only the block named in the event.
                        Set<String> blockIds = findBlocksContaining(errorInfo.getMessage());
                        for (final String bid : blockIds) {
                            final ResultCollector<InterstitialAdListener> collector = loadingRequests.get(bid);
                            if (collector != null) {
                                mainHandler.removeCallbacks(collector.task);
                                loadingRequests.remove(bid);
                                // "16" is reported only if a preload round stamped this block, and
                                // removing the stamp ends its busy window at once.
                                if (lastLoadTimes.containsKey(bid)) {
                                    reportBlockEvent(bid, "16");
                                    lastLoadTimes.remove(bid);
                                }
                                AdLogger.error(TAG, String.format("保存广告位（%s），需要调用展示逻辑", bid));
                                // The cache mark lets showAd proceed without calling isReady.
                                cacheTimes.put(bid, System.currentTimeMillis());
                                if (collector.value != null) {
                                    MainThreadPoster.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            collector.value.onAdLoaded();
                                        }
                                    });
                                }
                            } else {
                                AdLogger.warn(TAG, String.format("加载成功：开发者没有调用广告位%s的加载方法...", bid));
                            }
                        }
                    }
                    return;
                case 12:
                    AdLogger.info(TAG, String.format("插屏广告(%s)加载失败：%s", blockId, errorInfo.getMessage()));
                    synchronized (lock) {
                        String platformId = errorInfo.getMessage();
                        Set<String> blockIds = findBlocksContaining(platformId);
                        for (String bid : blockIds) {
                            ResultCollector<InterstitialAdListener> collector = loadingRequests.get(bid);
                            String warnInfo;
                            if (collector != null) {
                                // Failure results are keyed by platform id; the request fails with
                                // onNoAd 200201 only once the collector reports complete, and its
                                // busy window is then cleared so the next load starts a new round.
                                collector.putResult(platformId, errorInfo.getDetail());
                                if (collector.isComplete()) {
                                    Log.e("mz_mob_tag", collector.describeResults());
                                    mainHandler.removeCallbacks(collector.task);
                                    loadingRequests.remove(bid);
                                    lastLoadTimes.remove(bid);
                                    if (collector.value != null) {
                                        final ResultCollector<InterstitialAdListener> finalCollector = collector;
                                        MainThreadPoster.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                finalCollector.value.onNoAd(200201, "No ad fill.");
                                            }
                                        });
                                    }
                                }
                                continue;
                            } else if ((collector = pendingRequests.get(bid)) != null) {
                                collector.putResult(platformId, errorInfo.getDetail());
                                if (collector.isComplete()) {
                                    warnInfo = String.format("加载失败：开发者没有调用广告位%s的加载方法...", bid);
                                } else {
                                    continue;
                                }
                            } else {
                                warnInfo = String.format("加载失败：广告位%s没有任何错误记录,,,", bid);
                            }
                            AdLogger.warn(TAG, warnInfo);
                        }
                    }
                    return;
                case 21:
                    AdLogger.info(TAG, String.format("插屏广告(%s)展示失败：%s", blockId, errorInfo.getMessage()));
                    // A failed show starts a fresh preload so the block can have another ad ready;
                    // the listener gets 6001 with the platform's detail.
                    loadConfigAndPreload(blockId);

                    MainThreadPoster.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onAdError(6001, errorInfo.getDetail());
                            }
                        }
                    });
                    return;
                case 20:
                    AdLogger.info(TAG, String.format("插屏广告(%s)展示成功：%s", blockId, errorInfo.getMessage()));
                    callback = new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onAdShow();
                            }
                        }
                    };
                    break;
                case 10:
                    return;
                case 22:
                case 23:
                    AdLogger.info(TAG, String.format("插屏广告(%s)被关闭：%s", blockId, errorInfo.getMessage()));
                    // The shown ad is used up, so a new preload starts before the listener is told
                    // the ad closed.
                    loadConfigAndPreload(blockId);
                    callback = new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onAdClosed();
                            }
                        }
                    };
                    break;
                case 30:
                    AdLogger.info(TAG, String.format("插屏广告(%s)点击成功：%s", blockId, errorInfo.getMessage()));
                    callback = new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onAdClicked();
                            }
                        }
                    };
                    break;
                default:
                    return;
            }

            // Only codes 20, 22, 23 and 30 reach here with callback assigned; every other case
            // returns earlier.
            MainThreadPoster.post(callback);
        }
    }

    /**
     * Starts or restarts a load for the block on a TaskExecutor thread. A repeat call while a
     * request is outstanding reuses its collector and restarts the 180000 ms timeout instead of
     * creating a new request. Config is fetched first if none has been accepted.
     */
    public void loadAd(@NonNull final String blockId) {
        AdLogger.info(TAG, "------------ loadAd ----------");
        AdLogger.info(TAG, "PosId >>> " + blockId);

        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    ResultCollector<InterstitialAdListener> collector = loadingRequests.get(blockId);
                    if (collector == null) {
                        collector = pendingRequests.get(blockId);
                        // A collector gathered by an earlier preload without loadAd is taken over,
                        // with the listener attached now.
                        if (collector != null) {
                            collector.setValue(listeners.get(blockId));
                            pendingRequests.remove(blockId);
                        } else {
                            collector = new ResultCollector<>(blockId, listeners.get(blockId));
                        }
                        loadingRequests.put(blockId, collector);
                    }
                    collector.markStarted();
                    // Cancelling the old timeout before posting the new one keeps at most one
                    // timeout queued per collector.
                    if (collector.task != null) {
                        mainHandler.removeCallbacks(collector.task);
                    }
                    collector.task = new TimeoutTask(blockId);
                    mainHandler.postDelayed(collector.task, 180000L);
                }

                if (configReady.get()) {
                    preloadBlock(blockId);
                } else {
                    loadConfigAndPreload(blockId);
                }
            }
        });
    }

    /**
     * 判断插屏广告是否OK，返回2种情况：如果当前已经有获取到广告，直接返回true；
     * 如果当前没有获取到有效广告，或者缓存的广告失效，返回false并预加载
     * 注意：isReady()返回true时，需要调用show()
     *
     * @param blockId 广告位ID
     */
    public boolean isReady(@NonNull String blockId) {
        // Answers from already-loaded platforms only; when nothing is ready it starts a preload
        // through loadConfigAndPreload, but before any config is accepted it neither fetches nor
        // loads. The result is stored in readyStates for showAd.
        AdLogger.info(TAG, "---------------isReady getCacheReady---------------");
        AdLogger.debug(TAG, "[BLOCK_ID]=" + blockId);
        boolean ready = false;

        if (!configReady.get()) { //初始化中
            ready = false;
            Log.w("mz_mob_tag", "InterstitialAd was not initialized or failed to initialize.");
        } else {
            ready = hasPreloadablePlatform(blockId);

            if (!ready) {
                loadConfigAndPreload(blockId);
            }
        }
        readyStates.put(blockId, ready);

        AdLogger.debug(TAG, "[IS_READY] Is the block(" + blockId + ") ready? " + ready);
        return ready;
    }

    /**
     * Sorts by ascending sortRate, taken from the AdSource index; null or equal wrappers compare
     * as 0.
     */
    static class PriorityComparator implements Comparator<PlatformWrapper> {

        public int compareRate(PlatformWrapper src, PlatformWrapper target) {
            if (src == null || target == null || src.equals(target)) {
                return 0;
            } else {
                int rate1 = src.sortRate;
                int rate2 = target.sortRate;
                if (rate1 == rate2) {
                    return 0;
                } else {
                    return rate1 > rate2 ? 1 : -1;
                }
            }
        }

        @Override
        public int compare(PlatformWrapper o1, PlatformWrapper o2) {
            return compareRate(o1, o2);
        }
    }

    /**
     * Adapts one configured AdSource: it holds the platform instance, copies the config values
     * used for loading, showing and limits, and turns the platform's callbacks into ErrorInfo
     * events passed to the agency's onError.
     */
    static class PlatformWrapper implements AdPlatformCallback {
        private AdSource config;
        private BaseInterstitial platform;

        private ErrorCallback listener;
        private int impressionLimit;
        private int weight;
        private int sortRate;

        private String platformName;
        private String appId;
        private String adSlotKey;
        private String unitId;
        private String platformId;
        private String blockId;

        private boolean isPriority;
        /**
         * Stamped when showPlatform issues a preload; isExpired uses it to stop waiting on an
         * in-progress load after 180000 ms.
         */
        private long lastRequestTime;

        PlatformWrapper(AdSource config, ErrorCallback listener) {
            this.config = config;
            this.listener = listener;
            this.appId = config.getAppKey();
            // The AdSource app secret is kept as adSlotKey, which preloadPlatform passes back into
            // showPlatform.
            this.adSlotKey = config.getAppSecret();
            this.platformName = config.getSupplierName();
            // unitId comes from the AdSource's own block id and is what the platform receives as
            // its unit for preload and show.
            this.unitId = config.getBlockId();
            this.sortRate = config.getIndex();
            this.impressionLimit = config.getShowLimit();
            this.weight = config.getWeight();
            this.platformId = config.getUniqueId();
            this.isPriority = config.isPrior();
        }

        /**
         * While lastRequestTime is still 0 this is true, so a wrapper that never issued a preload
         * is not treated as waiting.
         */
        boolean isExpired() {
            return System.currentTimeMillis() - lastRequestTime >= 180000L;
        }

        int getWeight() {
            return weight;
        }

        /**
         * Shows, rather than loads, the ad: on the main thread it saves the block for onAdShown
         * and calls the platform's showAd. A missing instance fails with 1002, which onAdFailed
         * maps to a show failure (code 21).
         */
        public void startLoad(final Activity activity, final String blockId) {
            if (platform != null) {
                MainThreadPoster.post(new Runnable() {
                    @Override
                    public void run() {
                        PlatformWrapper.this.blockId = blockId;
                        platform.showAd(activity, unitId, blockId);
                    }
                });
            } else {
                onAdFailed(blockId, 1002, "Platform instance is null.");
            }
        }

        /**
         * Issues a preload: an in-progress load (state 1) younger than 180000 ms is left to
         * finish, a loaded one (state 3) reports success at once, and any other state stamps
         * lastRequestTime and calls preload with this wrapper as callback. A missing instance
         * fails with 4002.
         */
        public void showPlatform(Activity activity, String blockId, String adSlotKey) {
            if (platform != null) {
                int state = platform.getState();
                if (state == 1 && !isExpired()) {
                    AdLogger.debug(TAG, String.format("广告源(%s)上一次加载尚未结束，继续等待...", platformId));
                    return;
                } else if (state == 3) {
                    onAdLoaded(blockId);
                } else {
                    lastRequestTime = System.currentTimeMillis();
                    platform.preload(activity, appId, unitId, adSlotKey, blockId, this);
                }
            } else {
                String errMsg = String.format("AD platform %s's instance is null.", platformName);
                AdLogger.error(TAG, errMsg);
                onAdFailed(blockId, 4002, errMsg);
            }
        }

        public void setPlatform(BaseInterstitial platform) {
            this.platform = platform;
        }

        public boolean isCacheReady() {
            // 插屏是分2步的，平台必须已经预加载
            return platform != null && platform.getState() == 3;
        }

        /**
         * Reported as code 11 with the platform id; onError then answers every block listing this
         * platform.
         */
        @Override
        public void onAdLoaded(String blockId) {
            AdLogger.debug(TAG, "onCacheReady:" + blockId);
            if (listener != null) {
                listener.onError(new ErrorInfo(blockId, 11, platformId));
            }
        }

        @Override
        public void onAdClicked(String blockId) {
            AdLogger.debug(TAG, "onAdClick:" + blockId);

            if (listener != null) {
                listener.onError(new ErrorInfo(blockId, 30, platformId));
            }
        }

        /**
         * Only 1002 is treated as a show failure (code 21, which also restarts preload); every
         * other code, such as 4002, 4004 or 5003, is a load failure (code 12) counted by the
         * block's collector.
         */
        @Override
        public void onAdFailed(String blockId, int errorCode, String message) {
            AdLogger.warn(TAG, "onAdFailed:" + blockId + "   " + errorCode + "   " + message);

            if (errorCode == 1002) {
                AdLogger.error("mz_mob_tag", "Show error: p=" + platformName + ", reason:" + message);
                if (listener != null) {
                    listener.onError(new ErrorInfo(blockId, 21, platformId, errorCode, message));
                }
            } else {
                if (listener != null) {
                    listener.onError(new ErrorInfo(blockId, 12, platformId, errorCode, message));
                }
            }
        }

        /**
         * Records three counters before reporting code 20: the block's show frequency under the
         * blockId saved by startLoad, an impression for the blockId the platform reports, and one
         * under the wrapper's stat key, which isOverImpressionLimit and the ready lists read.
         */
        @Override
        public void onAdShown(String blockId, String platform) {
            AdLogger.debug(TAG, "onAdShow:" + blockId + ", PlatformId : " + platformId);
            // 展示频次控制
            ShowFrequencyLimiter.recordShow(this.blockId);
            // 广告商展示次数控制（超过一定次数不展示/优先展示/普通广告按照权重展示）
            ImpressionCounter.recordImpression(blockId);
            ImpressionCounter.recordImpression(buildStatKey(platformId, isPriority));

            if (listener != null) {
                listener.onError(new ErrorInfo(blockId, 20, platformId));
            }
        }

        /**
         * Reported as code 22, which makes onError start a new preload and tell the listener the
         * ad closed.
         */
        @Override
        public void onAdClosed(String blockId) {
            AdLogger.debug(TAG, "onAdClosed:" + blockId);

            if (listener != null) {
                listener.onError(new ErrorInfo(blockId, 22, platformId));
            }
        }
    }
}
