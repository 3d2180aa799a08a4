// Stand-in for the Toutiao ad SDK's ad loader behind TTAdManager.createAdNative: each load answers a
// moment later on the main thread, with the error callback for an empty code id.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import standin.StandInAds;

import java.util.ArrayList;
import java.util.List;

class StandInAdNative implements TTAdNative {
    private static final String EMPTY_ID = "Empty code id.";
    private final Context context;

    StandInAdNative(Context context) {
        this.context = context;
    }

    /**
     * This stub ignores timeoutMs and never calls onTimeout, unlike the real SDK, which reports a
     * load that runs past the timeout.
     */
    @Override
    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeoutMs) {
        StandInAds.later(() -> {
            // Here a load fails only for a blank code id, always with code -1, whereas the real
            // SDK also fails on network errors.
            if (StandInAds.isBlank(slot.codeId)) listener.onError(-1, EMPTY_ID);
            else listener.onSplashAdLoad(new StandInSplashAd(context));
        });
    }

    @Override
    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    @Override
    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    @Override
    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    private void loadExpress(AdSlot slot, NativeExpressAdListener listener) {
        StandInAds.later(() -> {
            if (StandInAds.isBlank(slot.codeId)) {
                listener.onError(-1, EMPTY_ID);
                return;
            }
            List<TTNativeExpressAd> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(slot.adCount, 1); i++) {
                ads.add(new StandInExpressAd(context, slot));
            }
            listener.onNativeExpressAdLoad(ads);
        });
    }

    @Override
    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        StandInAds.later(() -> {
            if (StandInAds.isBlank(slot.codeId)) {
                listener.onError(-1, EMPTY_ID);
                return;
            }
            listener.onRewardVideoAdLoad(new StandInVideoAd());
            listener.onRewardVideoCached();
        });
    }

    @Override
    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        StandInAds.later(() -> {
            if (StandInAds.isBlank(slot.codeId)) {
                listener.onError(-1, EMPTY_ID);
                return;
            }
            listener.onFullScreenVideoAdLoad(new StandInVideoAd());
            listener.onFullScreenVideoCached();
        });
    }
}
