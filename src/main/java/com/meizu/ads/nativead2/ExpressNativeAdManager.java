/*
 * Forwards each loadAd call to the shared ExpressNativeAdStrategy with the activity, slot and
 * listener fixed at construction. It turns the AdEvent sent back into one call on the
 * NativeAdLoadListener.
 */
package com.meizu.ads.nativead2;

import android.app.Activity;

import com.meizu.ads.AdSlot;
import com.meizu.comm.core.AdError2;
import com.meizu.comm.core.AdEvent;
import com.meizu.comm.core.AdEventListener;
import com.meizu.comm.core.ExpressNativeAdStrategy;

import java.util.List;

/**
 * Loads template native ads for one ad block through ExpressNativeAdStrategy and hands the result
 * to the NativeAdLoadListener: type 1 carries the ad list, type 2 an AdError2.
 */
public class ExpressNativeAdManager {
    private Activity activity;
    private AdSlot slot;
    private ExpressNativeAd.NativeAdLoadListener listener;

    public ExpressNativeAdManager(Activity activity, AdSlot slot, ExpressNativeAd.NativeAdLoadListener listener) {
        this.activity = activity;
        this.slot = slot;
        this.listener = listener;
    }

    /**
     * The first extra of a type 1 event is cast to the ad list without a type check, which needs
     * this suppression.
     */
    @SuppressWarnings("unchecked")
    public void loadAd() {
        ExpressNativeAdStrategy.getInstance().loadAd(activity, this, slot, new AdEventListener() {
            @Override
            public void onEvent(AdEvent event) {
                // Only types 1 and 2 are passed on; an event of any other type reaches the
                // listener as nothing.
                if (event.getType() == 1) {
                    listener.onAdLoaded((List<ExpressNativeAd>) event.getExtras()[0]);
                } else if (event.getType() == 2) {
                    AdError2 error = (AdError2) event.getExtras()[0];
                    listener.onAdError(error.getErrorCode(), error.getErrorMsg());
                }
            }
        });
    }
}
