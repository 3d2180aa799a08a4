/*
 * Routes platform events from the EventBus to the app-facing banner listeners. Load events are
 * matched to a LoadHolder by block id, and show, click and close events to an InteractionHolder by
 * the event's app key. Holders must be registered before their events arrive; an event with no
 * holder is only logged. LoadHolder folds many platform results into one outcome per registration:
 * the first success, or a single failure once enough platforms have failed.
 */
package com.meizu.comm.core;

import com.meizu.ads.banner.BannerAd;

import java.util.HashMap;
import java.util.Map;

public class BannerListenerReceiver implements EventBus.PlatformEventListener {

    /**
     * One holder per block; registering the same block again replaces it and resets its counters.
     */
    private Map<String, LoadHolder> loadHolders = new HashMap<>();

    /**
     * Keyed by the key passed to registerInteractionListener, which onBannerShow matches against
     * event.getAppKey().
     */
    private Map<String, InteractionHolder> showHolders = new HashMap<>();

    private String defaultKey = "";

    public BannerListenerReceiver() {
        // Registers itself on construction, so the instance receives events at once.
        EventBus.getInstance().addListener(this);
    }

    @Override
    public void onBannerLoad(EventBus.PlatformEvent event) {
        LoadHolder receiver = loadHolders.get(event.getBlockId());
        if (receiver == null) {
            AdLogger.debug("MeiZuAds_BannerListenerReceiver",event.getBlockId() + " no set loadReceiver");
        }
        // Code 11 maps to load success and 12 to load failure; other codes are ignored.
        switch (event.getEventCode()) {
            case 11:
                if (receiver != null) {
                    receiver.onLoadSuccess();
                }
                break;

            case 12:
                if (receiver != null) {
                    receiver.onLoadFailure();
                }
                break;

            default:
                break;
        }
    }

    void registerLoadListener(String blockId, BannerAd.AdLoadListener listener, int platformCount) {
        loadHolders.put(blockId, new LoadHolder(blockId, listener, platformCount));
    }

    void registerInteractionListener(String key, String blockId, BannerAd.AdInteractionListener listener) {
        showHolders.put(key, new InteractionHolder(blockId, listener));
    }

    @Override
    public void onBannerShow(EventBus.PlatformEvent event) {
        InteractionHolder receiver = showHolders.get(event.getAppKey());
        if (receiver == null) {
            AdLogger.debug("MeiZuAds_BannerListenerReceiver",event.getBlockId() + " no set showReceiver");
        }
        // 13 means display, 14 a show failure carrying the event message, 15 a click and 16 a
        // close; other codes are ignored.
        switch (event.getEventCode()) {
            case 13:
                if (receiver != null) {
                    receiver.onShowSuccess();
                }
                break;

            case 14:
                if (receiver != null) {
                    receiver.onShowFailed(event.getMessage());
                }
                break;

            case 15:
                if (receiver != null) {
                    receiver.onClick();
                }
                break;

            case 16:
                if (receiver != null) {
                    receiver.onClose();
                }
                break;

            default:
                break;
        }
    }

    class InteractionHolder {

        private String blockId;
        private BannerAd.AdInteractionListener interactionListener;

        InteractionHolder(String blockId, BannerAd.AdInteractionListener listener) {
            this.blockId = blockId;
            interactionListener = listener;
        }

        void onClick() {
            if (interactionListener != null) {
                interactionListener.onAdClicked(blockId);
            }
        }

        void onShowFailed(String error) {
            AdLogger.warn("MeiZuAds_BannerListenerReceiver","[blockId = " + blockId + "] show failed! error : " + error);
            if (interactionListener != null) {
                // Reports error code 1002 with the event's message appended.
                interactionListener.onAdError(blockId, 1002, "Ad show failed.because " + error);
            }
        }

        void onShowSuccess() {
            AdLogger.info("MeiZuAds_BannerListenerReceiver","[blockId = " + blockId + "] show successful!");
            if (interactionListener != null) {
                interactionListener.onAdDisplay(blockId);
            }
        }

        void onClose() {
            if (interactionListener != null) {
                interactionListener.onAdClose(blockId);
            }
        }
    }

    class LoadHolder {

        private String blockId;
        private BannerAd.AdLoadListener loadListener;

        private int platformCount;         // 需等待失败的个数
        private int failCount = 0;         // 加载失败的个数
        private boolean loaded = false;    // 加载成功
        private boolean failed = false;    // 加载失败

        LoadHolder(String blockId, BannerAd.AdLoadListener loadListener, int platformCount) {
            this.blockId = blockId;
            this.loadListener = loadListener;
            this.platformCount = platformCount;
        }

        void onLoadSuccess() {
            // Only the first success reaches the listener. A success after the all-failed report
            // is still delivered, because only loaded is checked.
            if (loaded) {
                return;
            }

            loaded = true;

            AdLogger.info("MeiZuAds_BannerListenerReceiver","[blockId = " + blockId  + "] loadAd successful!");

            if (this.loadListener != null) {
                this.loadListener.onAdLoaded(blockId);
            }
        }

        void onLoadFailure() {
            // Failures after a success, or after the final failure report, are ignored.
            if (loaded || failed) {
                return;
            }

            failCount ++;

            // Example with platformCount 3: the first two failures are silent and the third
            // reports code 200201 once. A platformCount of 0 or less reports on the first failure.
            if (failCount >= platformCount) {   // 当所有平台加载失败之后，才判定为广告加载失败
                failed = true;
                AdLogger.warn("MeiZuAds_BannerListenerReceiver","All of platforms loadAd failed [blockId = " + blockId + "]");
                if (loadListener != null) {
                    loadListener.onAdLoadFailed(blockId, 200201, "All of platforms loadAd failed.");
                }
            }
        }
    }
}
