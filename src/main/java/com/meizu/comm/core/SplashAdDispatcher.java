/*
 * Picks one third-party splash ad source for a placement, drives it through preload and show, and
 * relays its callbacks to one outer PlatformAdListener. start overlays a full-size RelativeLayout
 * on the host container, posts a 4800 ms timeout on the main looper, and calls selectPlatform.
 * selectPlatform tries the priority list first, then a weighted random draw over the general list.
 * showPlatform hands the chosen adapter the views and a PlatformCallback; adapter failures lead to
 * reselectPlatform while the retry budget lasts. The timeout, the callbacks and the selection code
 * share countdownFinished and adFinished, which suppress later ready and timeout reports once an
 * outcome is settled.
 */
package com.meizu.comm.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds the state of one request. SplashAdStrategy builds a new instance for each valid config it
 * receives, then calls start once.
 */
class SplashAdDispatcher {

    private static final String TAG = "SampleSdk_SplashAdDispatcher";

    private Activity activity;
    private ViewGroup adContainer;
    private View splashView;

    /**
     * Source of the PlacementConfig that selectPlatform and reselectPlatform look up by blockId.
     */
    private ConfigContainer config;

    /**
     * The pending timeout runnable, or null when none is posted; cancelPreloadCountdown removes
     * exactly this object from the handler.
     */
    private PreloadTimeout preloadTask;

    /**
     * 被选中的平台
     */
    private BaseSplashAdapter selectedPlatform;
    /**
     * Used only in log lines here; start resets it to an empty string.
     */
    private String selectedPlatformName;
    /**
     * Set when PreloadTimeout runs. After that, onPlatformChosen skips showing and the final
     * failure in onAdFailure is not reported.
     */
    private AtomicBoolean countdownFinished = new AtomicBoolean();
    /**
     * Set once an outcome is settled: ready, timeout, final failure, unknown placement or no
     * usable source. It gates retries, showing and repeated ready or timeout reports.
     */
    private AtomicBoolean adFinished = new AtomicBoolean();
    /**
     * Reasons why candidates were skipped during one selection pass; cleared at the start of
     * selectPlatform and only logged.
     */
    private List<AdError2> errors = new ArrayList<>();

    /**
     * Main-looper handler that carries both the timeout and the show call made from adapter
     * callbacks.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Retry budget. onAdFailure decrements before testing >= 0, so 5 allows five reselections (5→4
     * … 1→0 retry, 0→-1 stop). A fresh selection refills it; a reselection does not.
     */
    private AtomicInteger retryCount = new AtomicInteger(5);

    /**
     * The outer listener; SplashAdStrategy passes its SplashCallback here.
     */
    private PlatformAdListener listener;
    private String blockId;

    /**
     * Captured at construction and used only to log elapsed time to selection and show.
     */
    private long startTime;

    SplashAdDispatcher(ConfigContainer config) {
        this.config = config;
        this.startTime = System.currentTimeMillis();
    }

    /**
     * Walks the priority list in PriorityComparator order and returns the first source that has a
     * supplier name, is under its show limit and yields an adapter, or null. The list returned by
     * getPriorBlockList is sorted in place. Each skipped source adds an entry to errors.
     */
    private SelectedPlatform findPriorPlatform(PlacementConfig blockInfo) {
        AdLogger.debug(TAG, "Call find prior platform method.");
        List<AdSource> priorityList = blockInfo.getPriorBlockList();
        if (priorityList == null || priorityList.isEmpty()) {
            return null;
        }

        Collections.sort(priorityList, new PriorityComparator());

        for (AdSource mediation : priorityList) {
            if (mediation == null || TextUtils.isEmpty(mediation.getSupplierName())) {
                AdLogger.warn(TAG, "There is a prior config error occurred, our block ID is " + blockInfo.getBlockId() + ".");
                continue;
            }

            // 如果超过展视次数，则不展示
            if (mediation.getShowLimit() > 0 &&
                    AppCache.getInstance().getShowCount(mediation.getUniqueId(), true) >= mediation.getShowLimit()) {
                // Reached when a positive limit is already met by the stored count in the prior
                // bucket (second argument true). For example, limit 3 with count 3 skips the
                // source; a limit of zero never blocks.
                errors.add(new AdError2(-1, String.format("%s::%s", mediation.getSupplierName(), "Ad platform show over the limit.")));
                AdLogger.warn(TAG, "The impressions of platform " + mediation.getSupplierName() + " is out of limits.");
                continue;
            }
            // A negative limit only logs; the source stays eligible.
            if (mediation.getShowLimit() < 0) {
                AdLogger.warn(TAG, "Config error, the platform show number limit is null.");
            }

            // A null adapter records a creation failure and the loop moves on to the next source.
            BaseSplashAdapter platform = InterstitialPlatformManager.getInstance().getPlatform(mediation);
            if (platform != null) {
                return new SelectedPlatform(platform, mediation);
            } else {
                errors.add(new AdError2(-1, String.format("%s::%s", mediation.getSupplierName(), "Ad platform create instance failed.")));
            }
        }

        return null;
    }

    /**
     * Makes the choice current and starts preload with the source's app key, secret and supplier
     * block id plus our placement id. Results return through a new PlatformCallback bound to this
     * source. sdkInit is true only for a first choice from selectPlatform, which refills the retry
     * budget.
     */
    private void showPlatform(final PlacementConfig blockInfo, SelectedPlatform selectedPlatform, boolean sdkInit) {
        BaseSplashAdapter platform = selectedPlatform.platform;
        AdSource config = selectedPlatform.platformConfig;

        // Stored in fields so that getSelectedPlatform, reselectPlatform and the show runnable in
        // onPlatformChosen act on this adapter.
        this.selectedPlatform = platform;
        selectedPlatformName = config.getSupplierName();

        AdLogger.debug(TAG, "The selected platform of the splash AD is " + selectedPlatformName);

        AdLogger.info(TAG, "Splash ad choose platform " + selectedPlatformName + ", " +
                "total time : " + (System.currentTimeMillis() - startTime) + "ms");

        if (sdkInit) {
            retryCount.set(5);
        }

        // The adapter receives the caller's splash view and our full-size container before preload
        // starts.
        platform.setAdView(splashView);
        platform.setAdContainer(adContainer);

        platform.preload(this.activity,
                config.getAppKey(),
                config.getAppSecret(),
                config.getBlockId(),
                blockInfo.getBlockId(),
                new PlatformCallback(config, blockInfo.getBlockId()));
    }

    /**
     * Sends an event with the given code, tagged with the current placement id. start sends one
     * code and onAdPresent another.
     */
    private void reportEvent(String eventName) {
        EventReporter.EventBuilder builder = new EventReporter.EventBuilder()
                .setEventCode(eventName)
                .setBlockId(this.blockId);
        EventReporter.getInstance().report(builder);
    }

    /**
     * Keeps the general sources that have a supplier name and quota left (general bucket, second
     * argument false), then picks one. If none survive, it marks the request finished, notifies
     * the listener itself and returns null. A single survivor is returned as is. Several survivors
     * go to a weighted draw of up to 10 rolls.
     */
    private SelectedPlatform findGeneralPlatform(final PlacementConfig blockInfo) {
        AdLogger.debug(TAG, "Call find general platform method.");
        List<AdSource> generalList = blockInfo.getGenericBlockList();
        if (generalList == null || generalList.isEmpty()) {
            return null;
        }

        List<AdSource> tempList = new ArrayList<>();
        for (AdSource partner : generalList) {
            if (partner == null || TextUtils.isEmpty(partner.getSupplierName())) {
                // A null entry is printed with "-" as its name, so this log line works for both
                // kinds of bad entry.
                AdLogger.debug(TAG, String.format("%s --> %s", partner, partner == null ? "-" : partner.getSupplierName()));
                AdLogger.warn(TAG, "There is a general config error occurred, our block ID is " + blockInfo.getBlockId() + ".");
                continue;
            }

            // 如果超过展视次数，则不展示
            if (partner.getShowLimit() > 0 &&
                    AppCache.getInstance().getShowCount(partner.getUniqueId(), false) >= partner.getShowLimit()) {
                this.errors.add(new AdError2(-1, String.format("%s::%s", partner.getSupplierName(), "Ad platform show over the limit.")));
                AdLogger.warn(TAG, "The impressions of platform " + partner.getSupplierName() + " is out of limits.");
                continue;
            }

            if (partner.getShowLimit() < 0) {
                AdLogger.warn(TAG, "Config error, showNumber is null.");
            }

            // 配额正常的媒体，将被选中（用于后面的随机选择）
            tempList.add(partner);
        }

        // adFinished is set here, so selectPlatform's later getAndSet(true) sees true and does not
        // send a second failure report.
        if (tempList.isEmpty()) {
            AdLogger.error(TAG, "The third-party platform list is empty(prior list and general list).");

            this.errors.add(new AdError2(-1, "All of ads platform show over the limit."));
            adFinished.set(true);
            if (listener != null) {
                listener.onAdFailure(this.blockId, 200109, "Impressions is out of limit.");
            }

            return null;
        } else {
            // 如果列表中的已经只剩下一个了，则直接返回这唯一的一个
            final int size = tempList.size();
            // With one survivor its weight is not consulted, so even a weight of 0 gets chosen.
            if (size == 1) {
                AdSource partner = tempList.get(0);
                BaseSplashAdapter platform = InterstitialPlatformManager.getInstance().getPlatform(partner);
                if (platform != null) {
                    return new SelectedPlatform(platform, partner);
                }

                return null;
            }

            // 上面的情况已经排除了列表中为空的可能。列表中只有一个的，也已经走完逻辑。
            // 剩下的按权重随机选择，最多循环10次
            int[] weightIndex = new int[size];
            // weightIndex holds running totals. For example, weights 2, 0, 3 give totals 2, 2, 5
            // and sumWeight 5.
            int sumWeight = 0; // 总权重
            for (int i = 0; i < size; i++) {
                int tempWeight = tempList.get(i).getWeight();
                sumWeight += tempWeight;
                weightIndex[i] = sumWeight;
            }
            // With a total of 0 the draw below could not run (nextInt requires a positive bound),
            // so no source is picked.
            if (sumWeight == 0) {
                return null;
            }

            Random dice = new Random();
            int maxCycle = 10; // 循环筛选的次数
            int tempCount = 0;
            do {
                // 循环10次，随机的平台选中率如果为0，则无法选中
                ++tempCount;

                AdLogger.debug(TAG, "Dice >> " + tempCount);
                // diceNum lies in [0, sumWeight), and the first running total greater than it
                // wins. With totals 2, 2, 5, rolls 0–1 pick the first source, rolls 2–4 the third,
                // and the zero-weight second source never wins.
                int diceNum = dice.nextInt(sumWeight);
                for (int i = 0; i < weightIndex.length; i++) {
                    int weight = weightIndex[i];

                    if (diceNum >= weight) {
                        continue;
                    }

                    AdSource partner = tempList.get(i);

                    AdLogger.debug(TAG, String.format(Locale.getDefault(),
                            "Platform %s's rate number is %d, random num is %d, hit.",
                            partner.getSupplierName(),
                            weight,
                            diceNum));

                    // When the hit's adapter is null, the loop breaks to a fresh roll instead of
                    // trying the next source. Ten rolls without an adapter end in null.
                    BaseSplashAdapter platform = InterstitialPlatformManager.getInstance().getPlatform(partner);
                    if (platform != null) {
                        return new SelectedPlatform(platform, partner);
                    }

                    break;
                }
            } while (tempCount < maxCycle);

            return null;
        }
    }

    /**
     * Removes the pending timeout, if any, and clears the reference, so repeated calls do nothing.
     */
    private void cancelPreloadCountdown() {
        if (this.preloadTask != null) {
            this.mainHandler.removeCallbacks(this.preloadTask);
            this.preloadTask = null;
        }
    }

    /**
     * Replaces any pending timeout with a new one that fires after 48 * 100 = 4800 ms on the main
     * looper.
     */
    private void startPreloadCountdown(String blockId) {
        AdLogger.verbose(TAG, "Start preloading countdown ...");
        this.cancelPreloadCountdown();
        this.preloadTask = new PreloadTimeout(blockId);
        this.mainHandler.postDelayed(this.preloadTask, 48 * 100);
    }

    /**
     * Picks a replacement after the current adapter failed. Without a previous choice or its
     * source info, it runs a full selectPlatform. Otherwise it scans the sorted priority list,
     * then the general list in stored order, for the first source with a different unique id,
     * quota left and an adapter. There is no weighted draw here, and finding nothing reports
     * nothing.
     */
    private void reselectPlatform() {
        AdLogger.info(TAG, "开屏展示失败，重新选择...");
        if (selectedPlatform == null || selectedPlatform.getAdInfo() == null) {
            AdLogger.debug("Last selected platform is null or blockInfo is null _>: " + selectedPlatform);
            selectPlatform();
            return;
        }

        AdLogger.debug(TAG, "Current selected supplier name : " + selectedPlatform.getAdInfo().getSupplierName());

        PlacementConfig blockInfo = config.getPlacement(this.blockId);
        AdLogger.debug("Selected app block config : " + blockInfo);

        // This local shadows the field; the field still holds the adapter that failed and supplies
        // the unique id compared below.
        SelectedPlatform selectedPlatform = null;
        List<AdSource> priorityList = blockInfo.getPriorBlockList();
        if (priorityList != null && priorityList.size() > 0) {
            // A single-entry list is taken as is, without comparing it to the failed source or
            // checking its limit. When its adapter exists, the general list is not consulted.
            if (priorityList.size() == 1) {
                AdSource source = priorityList.get(0);
                BaseSplashAdapter platform = InterstitialPlatformManager.getInstance().getPlatform(source);
                if (platform != null) {
                    selectedPlatform = new SelectedPlatform(platform, source);
                }
            } else {
                Collections.sort(priorityList, new PriorityComparator());
                for (AdSource mediation : priorityList) {
                    if (mediation != null && !TextUtils.isEmpty(mediation.getSupplierName())) {
                        AdLogger.debug(TAG, "Config prior supplier name : " + mediation.getSupplierName());
                        // Sources with an empty unique id are skipped, as is the source that just
                        // failed.
                        if (!TextUtils.isEmpty(mediation.getUniqueId()) && !mediation.getUniqueId().equals(this.selectedPlatform.getAdInfo().getUniqueId())) {
                            // 如果超过展视次数，则不展示
                            if (mediation.getShowLimit() > 0 &&
                                    AppCache.getInstance().getShowCount(mediation.getUniqueId(), true) >= mediation.getShowLimit()) {
                                continue;
                            }

                            BaseSplashAdapter platform = InterstitialPlatformManager.getInstance().getPlatform(mediation);
                            if (platform != null) {
                                selectedPlatform = new SelectedPlatform(platform, mediation);
                                break;
                            }
                        }
                    }
                }
            }
        }

        // 如果优先的首选媒体都不可用
        if (selectedPlatform == null) {
            // Tried only when the priority list gave nothing; entries are taken in stored order,
            // unlike the weighted draw in findGeneralPlatform.
            List<AdSource> generalList = blockInfo.getGenericBlockList();
            if (generalList != null && generalList.size() > 0) {
                if (generalList.size() == 1) {
                    AdSource source = generalList.get(0);
                    BaseSplashAdapter platform = InterstitialPlatformManager.getInstance().getPlatform(source);
                    if (platform != null) {
                        selectedPlatform = new SelectedPlatform(platform, source);
                    }
                } else {
                    for (AdSource mediation : generalList) {
                        if (mediation != null && !TextUtils.isEmpty(mediation.getSupplierName())) {
                            AdLogger.debug(TAG, "Config generic supplier name : " + mediation.getSupplierName());
                            if (!TextUtils.isEmpty(mediation.getUniqueId()) && !mediation.getUniqueId().equals(this.selectedPlatform.getAdInfo().getUniqueId())) {
                                // 如果超过展视次数，则不展示
                                if (mediation.getShowLimit() > 0 &&
                                        AppCache.getInstance().getShowCount(mediation.getUniqueId(), false) >= mediation.getShowLimit()) {
                                    continue;
                                }

                                BaseSplashAdapter platform = InterstitialPlatformManager.getInstance().getPlatform(mediation);
                                if (platform != null) {
                                    selectedPlatform = new SelectedPlatform(platform, mediation);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }

        // With no replacement this returns silently; if the timeout is still posted, it is what
        // ends the request.
        if (selectedPlatform != null) {
            showPlatform(blockInfo, selectedPlatform, false);
        }
    }

    /**
     * Clears errors, looks up the placement, and tries the priority list, then the general list.
     * It then either starts the chosen source or cancels the timeout and marks the request
     * finished.
     */
    private void selectPlatform() {
        errors.clear();

        PlacementConfig blockInfo = config.getPlacement(blockId);
        AdLogger.debug("Selected app block config : " + blockInfo);
        if (blockInfo == null) {
            AdLogger.error(TAG, String.format("未查到广告位ID为%s的配置信息", this.blockId));
            cancelPreloadCountdown();
            adFinished.set(true);
            listener.onAdFailure(this.blockId, 200108, "Placement id error.");
            return;
        }

        SelectedPlatform selectedPlatform = findPriorPlatform(blockInfo);
        if (selectedPlatform == null) {
            selectedPlatform = findGeneralPlatform(blockInfo);
        }

        if (selectedPlatform != null) {
            showPlatform(blockInfo, selectedPlatform, true);
        } else {
            AdLogger.error(TAG, "Error message list -> " + errors.toString());
            AdLogger.error(TAG, "All platform failed.");
            cancelPreloadCountdown();
            // getAndSet limits the no-platform report to one call, including when
            // findGeneralPlatform has already reported.
            if (!adFinished.getAndSet(true) && listener != null) {
                listener.onAdFailure(this.blockId, 200102, "No available platform.");
            }
        }
    }

    /**
     * Adapter from the latest showPlatform call, or null before one. SplashAdStrategy uses it for
     * pause, resume and release.
     */
    BaseSplashAdapter getSelectedPlatform() {
        return this.selectedPlatform;
    }

    /**
     * Creates and adds views, so it runs on the main thread (SplashAdStrategy posts it there). It
     * resets the previous choice, arms the timeout, then selects synchronously, so the timeout is
     * posted before any adapter can call back.
     */
    void start(Activity activity, ViewGroup container, View splashView, String blockId, PlatformAdListener listener) {
        AdLogger.debug(TAG, "Choose AD platform and show.");

        this.activity = activity;
        this.splashView = splashView;
        this.blockId = blockId;
        this.listener = listener;

        this.selectedPlatform = null;
        this.selectedPlatformName = "";

        // 添加容器
        this.adContainer = new RelativeLayout(activity);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(adContainer, layoutParams);
        // Raises the ad layer above the container's other children.
        adContainer.bringToFront();

        // 事件 tracking
        this.reportEvent("15");

        // 加载超时任务
        this.startPreloadCountdown(blockId);

        this.selectPlatform();
    }

    /**
     * Runs on the main looper when the 4800 ms countdown elapses. It always sets
     * countdownFinished, but reports a timeout only if no outcome was settled yet. Setting
     * adFinished here makes a later onAdReady be dropped.
     */
    class PreloadTimeout implements Runnable {
        private String blockId;
        private long startTime;

        PreloadTimeout(String blockId) {
            this.blockId = blockId;
            this.startTime = System.currentTimeMillis();
        }

        @Override
        @SuppressLint("DefaultLocale")
        public void run() {
            AdLogger.verbose(TAG, String.format(
                    "Third-party ads preload duration time is %d, finish state is %s.",
                    System.currentTimeMillis() - startTime,
                    adFinished.get()));

            countdownFinished.set(true);

            if (!adFinished.get()) {
                adFinished.set(true);
                if (listener != null) {
                    listener.onAdFailure(blockId, 2003, "Request timeout!");
                }
            }
        }
    }

    /**
     * Adapter-facing listener bound to one AdSource. Every report to the outer listener carries
     * the placement id captured at construction, not the id the adapter passes in. The shared
     * flags decide between retry, report and drop.
     */
    class PlatformCallback implements PlatformAdListener {
        private AdSource platformConfig;
        private String blockId;

        PlatformCallback(AdSource platform, String blockId) {
            this.platformConfig = platform;
            this.blockId = blockId;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (listener != null) {
                listener.onTick(millisUntilFinished);
            }
        }

        /**
         * 选中的平台广告资源准备好后，展示广告时的回调处理函数
         *
         * 注意，在异步线程回调中，需要部分主线程中的资源，此时如果资源已经被释放，则可能造成
         * 异常
         *
         * @param blockId
         */
        @Override
        public void onPlatformChosen(final String blockId) {

            AdLogger.debug(TAG, "Time choose platform 0.0 : " + (System.currentTimeMillis() - startTime) + "ms");

            // 第三方请求超时时 || 拿到广告非错误回调，则不显示
            if (countdownFinished.get() || adFinished.get()) {
                return;
            }

            //把要展视的 view 放到 activity的 contentView中
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    AdLogger.debug(TAG, "Time choose platform : " + (System.currentTimeMillis() - startTime) + "ms");
                    // Passes the container, the supplier block id of this source and our placement
                    // id.
                    selectedPlatform.show(
                            adContainer,
                            platformConfig.getBlockId(),
                            PlatformCallback.this.blockId
                    );
                }
            });
        }

        /**
         * Forwarded without checking either flag.
         */
        @Override
        public void onAdDismissed(String blockId, int finishState) {
            AdLogger.warn(TAG, "#onAdsDismissed : " + finishState);
            if (listener != null) {
                listener.onAdDismissed(this.blockId, finishState);
            }
        }

        @Override
        public void onAdFailure(String blockId, int error, String msg) {
            AdLogger.warn(TAG, "#onAdsFailure : " + error + " " + msg);
            // While no outcome is settled and the decremented budget is still >= 0, reselection is
            // queued on the UI thread and the timeout stays armed. Otherwise the timeout is
            // cancelled, the request is marked finished, and the failure is sent as 2004 with the
            // adapter's message, unless the timeout already fired.
            if (!adFinished.get() && (retryCount.decrementAndGet() >= 0)) {
                MainThreadPoster.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        reselectPlatform();
                    }
                });
                return;
            }
            cancelPreloadCountdown();
            if (!adFinished.get()) {
                adFinished.set(true);
            }
            if (listener != null && !countdownFinished.get()) {
                listener.onAdFailure(this.blockId, 2004, msg);
            }
        }

        @Override
        public void onAdReady(String blockId) {
            AdLogger.debug(TAG, "#onAdsReady : " + blockId + ", is preload finished?" + adFinished);
            // Only the first settling forwards ready, so a ready that arrives after a timeout or a
            // final failure is dropped.
            cancelPreloadCountdown();
            if (!adFinished.get()) {
                adFinished.set(true);
                if (listener != null) {
                    listener.onAdReady(this.blockId);
                }
            }
        }

        @Override
        public void onAdPresent(String blockId) {
            AdLogger.warn(TAG, "#onAdsPresent : " + blockId);
            reportEvent("16");
            // Increments this source's show count in its prior or general bucket; the selection
            // passes read this count for the show limit. For example, count 2 becomes 3, and with
            // limit 3 the next selection skips the source.
            int count = AppCache.getInstance().getShowCount(platformConfig.getUniqueId(), platformConfig.isPrior());
            AppCache.getInstance().setShowCount(platformConfig.getUniqueId(), platformConfig.isPrior(), count + 1);
            if (listener != null) {
                listener.onAdPresent(this.blockId);
            }
        }

        @Override
        public void onAdClicked(String blockId) {
            AdLogger.warn(TAG, "#onAdsDismissed : " + blockId);
            if (listener != null) {
                listener.onAdClicked(this.blockId);
            }
        }
    }

    /**
     * Pairs an adapter with the config entry it was built from, so showPlatform can pass that
     * entry's keys to preload and bind it to the callback.
     */
    static class SelectedPlatform {
        /**
         * 被选中的平台
         */
        BaseSplashAdapter platform;

        /**
         * 被选中平台的配置
         */
        AdSource platformConfig; // 媒体信息

        SelectedPlatform(BaseSplashAdapter platform, AdSource config) {
            this.platform = platform;
            this.platformConfig = config;
        }
    }
}
