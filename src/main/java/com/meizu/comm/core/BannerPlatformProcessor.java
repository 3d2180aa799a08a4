/*
 * Drives banner loading and showing for each block on top of BannerPlatformContainer.
 * createPlatforms must run for a block before loadAd, because loadAd rejects block ids the
 * container does not know; it also builds one choosing strategy per PlatformType, shared by all
 * blocks. loadAd binds every bindable adapter to the block and starts them all loading, while
 * showAd takes the ready adapters, picks one through the Prior strategy with Normal as fallback,
 * and shows it. From construction until destroy, the processor listens on the EventBus, unbinding
 * adapters on load failure or closing events and counting impressions on show.
 */
package com.meizu.comm.core;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meizu.ads.banner.BannerAd;
import com.meizu.ads.banner.BannerAdListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class BannerPlatformProcessor implements EventBus.PlatformEventListener {

    private static final String TAG = "MeiZuAds_BannerPlatformProcessorNew";

    /**
     * One strategy per type; showAd consults only the Prior and Normal entries.
     */
    private Map<PlatformType, BannerChooseStrategy.Strategy> typeStrategies;
    /**
     * The adapter last shown for each block, kept so destroyBlock can destroy it.
     */
    private Map<String, BannerAdapter>                         currentPlatforms;

    private BannerPlatformContainer container;

    /**
     * Holds keys made of the type's string form followed by the block id, one for each type and
     * block already set up.
     */
    private Set<String> createdTypes = new HashSet<>();

    private BannerListenerReceiver requestDispatcher;

    BannerPlatformProcessor(BannerPlatformContainer container, BannerListenerReceiver requestDispatcher) {
        this.typeStrategies = new HashMap<>();

        this.container        = container;
        this.requestDispatcher = requestDispatcher;

        this.currentPlatforms = new HashMap<>();
        EventBus.getInstance().addListener(this);
    }

    private void reportEvent(String eventId, String blockId) {
        EventReporter.EventBuilder builder = new EventReporter.EventBuilder().setEventCode(eventId);

        if (!TextUtils.isEmpty(blockId)) {
            builder.setBlockId(blockId);
        }

        EventReporter.getInstance().report(builder);
    }


    private boolean isNetworkUnavailable(Context context) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            AdLogger.warn(TAG, "Network connection failed");
            return true;
        }

        return false;
    }

    private void unbindAllPlatforms(String blockId) {
        Set<BannerAdapter> platforms = container.getPlatforms(blockId);

        for (BannerAdapter bannerPlatform : platforms) {
            bannerPlatform.unbind();
        }
    }

    public void destroy() {
        EventBus.getInstance().removeListener(this);
    }

    @Override
    public void onBannerLoad(EventBus.PlatformEvent event) {
        // The event's app key carries the adapter name that the container uses for lookup.
        String platformName = event.getAppKey();
        String blockId         = event.getBlockId();

        switch (event.getEventCode()) {
            // Only code 12 is handled; unbinding lets a later load, for this block or another,
            // bind the adapter again.
            case 12:
                AdLogger.debug(TAG, "Load failed, unbind " + blockId + " " + platformName);
                container.unbindPlatform(platformName);
                break;
        }
    }

    void loadAd(BannerRequest request) {
        String                            blockId      = request.getBlockId();
        // Wraps a possibly null caller listener so the failure paths below can call it without
        // checks.
        BannerAd.AdLoadListener listener = new LoadListenerAdapter(request.getListener());

        // Checks run in the order block known, network up, adapters available; each fails with its
        // own code before any adapter is touched.
        if (!container.hasBlock(blockId)) {
            listener.onAdLoadFailed(blockId, 200106, "Unknown blockId " + blockId);
            return;
        }

        if (isNetworkUnavailable(request.getActivity())) {
            listener.onAdLoadFailed(blockId, 300101, "No network connection.");
            return;
        }

        Set<BannerAdapter> platforms = container.getBindablePlatforms(blockId);

        if (platforms.isEmpty()) {
            AdLogger.warn(TAG, "All of the platforms resource have been locked or the block [" + blockId + "] configure nothing.");
            listener.onAdLoadFailed(blockId, 2002, "All of the platforms resource have been used.");
            return;
        }

        // The load event is reported, and the dispatcher is told how many adapters will answer,
        // before any adapter starts loading.
        reportEvent("15", blockId);
        requestDispatcher.registerLoadListener(blockId, listener, platforms.size());

        for (BannerAdapter platform : platforms) {
            String platformKey = platform.getName();
            AdLogger.info(TAG, "loadAd banner ad --> " + platformKey);
            container.bindPlatform(blockId, platformKey);
            // The slot interval is multiplied by 1000, so an interval of 30 gives a timeout of
            // 30000.
            platform.setTimeout(request.getAdSlot().getInterval() * 1000);
            platform.setRequest(request);
            platform.load(request.getActivity());
        }
    }

    /**
     * Without isUpdate, a repeated call for the same type and block returns at once; with it, the
     * strategy is prepared again and the container replaces that type's adapters for the block
     * with the new set.
     */
    void createPlatforms(String blockId, PlatformType type, Set<PlatformAd> ads, boolean isUpdate) {
        String identify = type + blockId;

        if (!isUpdate && isPlatformsCreated(identify)) {
            return;
        }

        AdLogger.info(TAG, "Create platforms [type = " + type + "]");

        BannerChooseStrategy.Strategy typeStrategy = typeStrategies.get(type);

        if (typeStrategy == null) {
            // Created on first use and reused for every later block of this type, so each prepare
            // adds to or overwrites entries in the same strategy.
            typeStrategy = BannerChooseStrategy.StrategyFactory.create(type);
            typeStrategies.put(type, typeStrategy);
        }

        typeStrategy.prepare(ads);
        container.addPlatforms(blockId, ads);

        createdTypes.add(identify);
    }

    /**
     * The argument must be the combined type-and-block key built in createPlatforms; a bare block
     * id never matches.
     */
    boolean isPlatformsCreated(String blockId) {
        return createdTypes.contains(blockId);
    }

    @Override
    public void onBannerShow(EventBus.PlatformEvent event) {
        switch (event.getEventCode()) {
            case 13:
                // Code 13 counts an impression against the adapter's show limit; codes 14 and 16
                // release the adapter.
                container.resetShowCount(event.getAppKey());
                break;

            case 14:
            case 16:
                AdLogger.debug(TAG, "unbind " + event.getBlockId() + " " + event.getAppKey());
                container.unbindPlatform(event.getAppKey());
                break;

        }
    }

    public void destroyBlock(String blockId) {
        if (StringUtils.isBlank(blockId)) {
            return;
        }

        // Releases every adapter of the block first, then destroys the one last shown there, if
        // any.
        unbindAllPlatforms(blockId);

        BannerAdapter currentPlatform = this.currentPlatforms.get(blockId);

        if (currentPlatform != null) {
            currentPlatform.destroy();
        }
    }

    boolean showAd(@NonNull BannerRequest request) {
        String blockId = request.getBlockId();
        BannerAd.AdInteractionListener listener = new InteractionListenerAdapter(request.getListener());
        Set<BannerAdapter> showables          = container.getShowablePlatforms(blockId);

        if (showables.isEmpty()) {
            String msg = "You can't call show() because no platform is ready, [blockId = " + blockId + "]";
            AdLogger.warn(TAG, msg);
            listener.onAdError(blockId, 200201, "No ad fill.");
            return false;
        }

        // Prior returns null when no showable adapter has a recorded index; only then does Normal
        // pick by weight from the same set.
        BannerChooseStrategy.Strategy  prior = typeStrategies.get(PlatformType.Prior);
        BannerAdapter target = null;

        if (prior != null) {
            target = prior.choose(showables);
        }

        BannerChooseStrategy.Strategy normal = typeStrategies.get(PlatformType.Normal);

        if (target == null && normal != null) {
            target = normal.choose(showables);
        }

        boolean isSuccess = target != null;

        if (isSuccess) {
            AdLogger.info(TAG, "choose platform : " + target.getClass().getSimpleName());
            // The dispatcher and currentPlatforms learn the chosen adapter before show is called
            // on it.
            requestDispatcher.registerInteractionListener(target.getName(), blockId, listener);
            currentPlatforms.put(blockId, target);
            ActivityLifecycleMonitor.getInstance().registerBannerActivity(request.getActivity(), blockId);
            target.show(request.getContainer(), request.getActivity());
        } else {
            AdLogger.warn(TAG, "Ad platform error: No ad can be chosen");
            listener.onAdError(blockId, 200201, "Ad platform error!");
        }

        return isSuccess;
    }

    /**
     * Uses the same filter as showAd, so true means showAd will find candidates, though a strategy
     * may still choose none.
     */
    public boolean hasReadyPlatform(String blockId) {
        Set<BannerAdapter> showables = container.getShowablePlatforms(blockId);
        return !showables.isEmpty();
    }

    class LoadListenerAdapter implements BannerAd.AdLoadListener {

        private BannerAdListener listener;

        LoadListenerAdapter(@Nullable BannerAdListener listener) {
            this.listener = listener;
        }

        @Override
        public void onAdLoadFailed(String ourBlockId, int errorCode, String msg) {
            AdLogger.info(TAG, "onNoAd [ourBlockId=" + ourBlockId + ",errorCode=" + errorCode + ",msg=" + msg + "]");

            if (listener != null) {
                listener.onNoAd(errorCode, msg);
            }
        }

        @Override
        public void onAdLoaded(String ourBlockId) {
            AdLogger.info(TAG, "onAdLoaded [ourBlockId=" + ourBlockId + "]");
            // Stores the load time in milliseconds under a key that ends in the block id.
            AppCache.getInstance().putObject("__prefix_INVOKE_last_load_time_" + ourBlockId, System.currentTimeMillis());
            reportEvent("16", ourBlockId);

            if (listener != null) {
                listener.onAdLoaded();
            }
        }
    }


    static class InteractionListenerAdapter implements BannerAd.AdInteractionListener {

        private BannerAdListener listener;

        InteractionListenerAdapter(BannerAdListener listener) {
            this.listener = listener;
        }

        @Override
        public void onAdClicked(String ourBlockId) {
            AdLogger.info(TAG, "onAdClicked [ourBlockId=" + ourBlockId + "]");

            if (listener != null) {
                listener.onAdClicked();
            }
        }

        @Override
        public void onAdClose(String ourBlockId) {
            AdLogger.info(TAG, "onAdClosed [ourBlockId=" + ourBlockId + "]");

            if (listener != null) {
                listener.onAdClosed();
            }
        }

        @Override
        public void onAdDisplay(String ourBlockId) {
            // Impressions here are recorded under the block id, apart from the per-adapter count
            // that the show-limit check reads.
            ImpressionCounter.recordImpression(ourBlockId);
            AdLogger.info(TAG, "onAdDisplay [ourBlockId=" + ourBlockId + "]");

            if (listener != null) {
                listener.onAdShow();
            }
        }

        @Override
        public void onAdError(String ourBlockId, int errorCode, String msg) {
            AdLogger.info(TAG, "onAdError [ourBlockId=" + ourBlockId + ",errorCode=" + errorCode + ",msg=" + msg + "]");

            if (listener != null) {
                listener.onAdError(errorCode, msg);
            }
        }
    }
}
