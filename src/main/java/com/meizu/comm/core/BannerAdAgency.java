/*
 * Drives one banner placement from load to display. The constructor checks the placement id and
 * builds a config processor plus a platform processor wired to a listener receiver. loadAd
 * throttles calls and records a BannerRequest, and chooseAndShow hands that request to the
 * platform processor once a platform for the block reports ready. When the config is not yet
 * valid, loadAd fetches it: on success RefreshCallback resumes the load with platform recreation
 * forced, and on failure it reports to the latest request's listener. A successful show clears the
 * pending request, so each show needs a fresh loadAd, and destroy tears down the platform
 * processor and detaches the callback.
 */
package com.meizu.comm.core;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.ViewGroup;

import com.meizu.ads.AdSlot;
import com.meizu.ads.banner.BannerAd;
import com.meizu.ads.banner.BannerAdListener;

import java.lang.ref.WeakReference;
import java.util.Set;

public class BannerAdAgency {

    /**
     * Pending request from the latest accepted loadAd. It is nulled after a successful show, which
     * is how chooseAndShow tells an already shown ad from a showable one.
     */
    private BannerRequest requestEntity;

    /**
     * This and adManager stay null when the placement id is blank; loadAd, hasCachedAd and destroy
     * test for that case.
     */
    private BannerConfigProcessor configProcessor;

    private BannerPlatformProcessor adManager;

    /**
     * Monitor for loadCurrentRequest, which is reached both from loadAd and from the config
     * callback on the fetch thread.
     */
    private final Object lock = new Object();

    /**
     * Created on the first accepted loadAd and reused; each later loadAd points it at the new
     * request.
     */
    private RefreshCallback refreshCallback;

    private Activity activity;
    private ViewGroup container;
    private AdSlot adSlot;
    private BannerAdListener listener;
    private BannerAd bannerAd;
    private String placementId;

    public BannerAdAgency(
            @NonNull BannerAd bannerAd, @NonNull Activity activity, @NonNull ViewGroup container,
            @NonNull AdSlot adSlot, @NonNull BannerAdListener listener) {
        this.bannerAd = bannerAd;
        this.activity = activity;
        this.container = container;
        this.adSlot = adSlot;
        this.listener = listener;
        placementId = adSlot.getBlockId();

        // A blank id reports code 200106 and leaves both processors null. Later loadAd calls then
        // do nothing, and chooseAndShow reports that no ad is ready.
        if (StringUtils.isBlank(placementId)) {
            listener.onAdError(200106, "The placement id is empty.");
            MobLogger.error(String.format("BannerAdAgency Constructor paras error, activity=%s,placementId=%s,listener=%s", activity, placementId, listener));
            return;
        }

        configProcessor = new BannerConfigProcessor();

        adManager = new BannerPlatformProcessor(new BannerPlatformContainer(), new BannerListenerReceiver());
    }

    private void loadWithEntity(@NonNull BannerRequest requestEntity, boolean isRefresh) {

        AdLogger.debug("MeiZuAds_BannerAdAgency","Start to loadAd ads " + requestEntity.getBlockId());

        // Platforms are created or refreshed first, so adManager.loadAd runs against the block's
        // current platform sets.
        loadPlatforms(requestEntity.getBlockId(),isRefresh);

        adManager.loadAd(requestEntity);
    }

    /**
     * 根据参数信息创建对应广告平台
     * @param blockId 广告配置中的blocks参数
     * @param isRefresh 是否需要刷新
     */
    private void loadPlatforms(String blockId,boolean isRefresh) {

        // Without refresh, platforms already created for the block are reused; a refresh rebuilds
        // both sets from the current config.
        if (!isRefresh && adManager.isPlatformsCreated(blockId)) {
            return;
        }

        // Both sets come back empty, not null, when the config or the placement is missing.
        Set<PlatformAd> prior = configProcessor.getPlatforms(blockId, PlatformType.Prior);

        Set<PlatformAd> normal = configProcessor.getPlatforms(blockId, PlatformType.Normal);

        adManager.createPlatforms(blockId, PlatformType.Prior, prior, isRefresh);// 创建优先平台

        adManager.createPlatforms(blockId, PlatformType.Normal, normal, isRefresh);// 创建普通平台
    }

    private void loadCurrentRequest(boolean isRefresh) {
        synchronized (lock) {
            // Copies the field into a local so the null check and the load see the same request.
            BannerRequest requestEntity = this.requestEntity;
            if (requestEntity != null) {
                loadWithEntity(requestEntity, isRefresh);
            } else {
                AdLogger.warn("MeiZuAds_BannerAdAgency","Load banner ad failed, RequestEntity is null.");
            }
        }
    }

    public synchronized void loadAd() {

        AdLogger.debug("MeiZuAds_BannerAdAgency","--------------- loadAd ---------------");

        if (configProcessor == null) {
            return; // the constructor reported the empty placement id
        }

        // Throttle example: a stored time of 50000 ms with now at 59000 gives 9000, which is at
        // most 10000, so the call is only logged and the listener hears nothing; at 60001 it goes
        // ahead.
        long lastRequestTime = AppCache.getInstance().getLong("__prefix_INVOKE_last_load_time_" + placementId);

        long currentTime = System.currentTimeMillis();

        if (currentTime - lastRequestTime <= 10000) {
            Log.w("mz_mob_tag", "The interval between request banner ad is at least 10 seconds, this request will be discarded.");
            return;
        }

        // Each accepted call builds a fresh request, replacing any earlier one that was not shown.
        this.requestEntity = new BannerRequest(bannerAd, activity, container, adSlot, listener);

        if (refreshCallback == null) {
            refreshCallback = new RefreshCallback(BannerAdAgency.this);
        }

        // Keeps the callback's error path aimed at this request's listener.
        refreshCallback.setRequestEntity(this.requestEntity);

        // With valid config the load runs at once without forcing platform recreation; otherwise
        // onConfigLoaded later loads with refresh set to true.
        if (configProcessor.isConfigReady()) {
            loadCurrentRequest(false);
        } else {
            configProcessor.fetchConfig(placementId, refreshCallback);
        }
    }

    public boolean hasCachedAd(String blockId) {
        return adManager != null && adManager.hasReadyPlatform(blockId);
    }

    public synchronized void chooseAndShow() {

        AdLogger.debug("MeiZuAds_BannerAdAgency","--------------- chooseAndShow ---------------");

        if (hasCachedAd(placementId)) {
            // A ready platform with no pending request means the last request was already shown;
            // the caller must call loadAd again.
            if (requestEntity == null || StringUtils.isBlank(requestEntity.getBlockId())) {
                String msg = "The Banner AD is already in display, call the loadAd method to refresh";
                AdLogger.warn("MeiZuAds_BannerAdAgency", msg);
                return;
            }

            boolean result = adManager.showAd(requestEntity);
            if (result) {
                // Clearing only on success lets a failed show be retried with the same request.
                requestEntity = null;
            } else {
                String msg = String.format("The Banner AD(%s) choose thrird-party ads platform failed.", placementId);
                AdLogger.warn("MeiZuAds_BannerAdAgency", msg);
            }
        } else {
            AdLogger.warn("MeiZuAds_BannerAdAgency","Banner ad " + placementId  + " no ready");
            // No ready platform, including after destroy or a blank id, posts code 600101 to the
            // listener on the main thread.
            MainThreadPoster.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onAdError(600101, "No ad cached or ad is expired.");
                    }
                }
            });
        }
    }

    public void destroy() {
        if (this.adManager != null) {
            // Releases the block before the manager, then nulls the manager so hasCachedAd reports
            // false afterwards.
            adManager.destroyBlock(placementId);
            adManager.destroy();
            adManager = null;
        }
        if (this.refreshCallback != null) {
            // Detaching the agency makes a config result that arrives after destroy do nothing in
            // onConfigLoaded.
            this.refreshCallback.agencyRef = null;
            this.refreshCallback = null;
        }
    }

    /**
     * Static, with a weak agency reference, so a pending fetch on the shared executor does not
     * keep the agency, and through it the activity, reachable.
     */
    static class RefreshCallback implements BannerConfigProcessor.ConfigCallback {

        /**
         * Volatile because loadAd writes it while the runnable posted from the fetch thread reads
         * it.
         */
        private volatile BannerRequest requestEntity;

        private WeakReference<BannerAdAgency> agencyRef;

        private RefreshCallback(BannerAdAgency agency) {
            agencyRef = new WeakReference<>(agency);
        }

        @Override
        public void onConfigLoaded() {
            if (agencyRef != null) {
                BannerAdAgency agency = agencyRef.get();
                if (agency != null) {
                    agency.loadCurrentRequest(true);
                }
            }
        }

        @Override
        public void onConfigError(int errorCode, final String errorMsg) {
            AdLogger.info("MeiZuAds_BannerAdAgency","refresh config Failed, errorCode=" + errorCode + ",msg=" + errorMsg);
            // The error goes, on the main thread, to whichever request is current when the
            // runnable runs. This still happens after destroy, since only the agency reference is
            // cleared.
            MainThreadPoster.post(new Runnable() {
                @Override
                public void run() {
                    if (requestEntity != null && requestEntity.getListener() != null) {
                        requestEntity.getListener().onAdError(200103, "No AD config obtained.");
                    }
                }
            });
        }

        void setRequestEntity(BannerRequest requestEntity) {
            this.requestEntity = requestEntity;
        }
    }
}
