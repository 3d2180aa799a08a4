package com.meizu.comm.core;

import com.meizu.ads.AdSlot;
import com.meizu.ads.nativead2.ExpressNativeAdManager;

/**
 * One load request of an ad type for a slot, with the listener its result goes to.
 */
class AdRequest {
    private AdSlot adSlot;
    private AdEventListener listener;

    AdRequest(ExpressNativeAdManager manager, int adType, AdSlot adSlot, AdEventListener listener) {
        this.adSlot = adSlot;
        this.listener = listener;
    }

    AdSlot getAdSlot() {
        return adSlot;
    }

    AdEventListener getListener() {
        return listener;
    }
}
