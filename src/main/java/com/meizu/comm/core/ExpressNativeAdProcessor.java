package com.meizu.comm.core;

import android.app.Activity;

import com.meizu.ads.nativead2.ExpressNativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the express native ads of one block. As the parent listener of the block's feed platforms
 * it tries them one after another; the first platform's type 1 event becomes AdEvent(1, the ad
 * list), and once every platform failed the last error becomes AdEvent(2, AdError2). The outcome
 * goes to the request's listener on the main thread.
 */
class ExpressNativeAdProcessor implements AdEventListener {
    private String blockId;
    private List<BaseExpressNativeAdAdapter<?>> platforms;
    private Activity activity;
    private AdRequest request;
    private int nextPlatform;

    ExpressNativeAdProcessor(String blockId, ConfigContainer container, List<BaseExpressNativeAdAdapter<?>> platforms) {
        this.blockId = blockId;
        this.platforms = platforms;
    }

    synchronized void loadAd(Activity activity, AdRequest request) {
        this.activity = activity;
        this.request = request;
        nextPlatform = 0;
        loadNext(new AdError2(200102, "No available platform for block " + blockId + "."));
    }

    private void loadNext(AdError2 lastError) {
        if (nextPlatform >= platforms.size()) {
            deliver(new AdEvent(2, lastError));
            return;
        }
        BaseExpressNativeAdAdapter<?> platform = platforms.get(nextPlatform++);
        platform.setListener(this);
        platform.load(activity, request.getAdSlot());
    }

    @Override
    public synchronized void onEvent(AdEvent event) {
        Object arg = event.getExtras().length > 0 ? event.getExtras()[0] : null;
        if (event.getType() == 1) {
            List<ExpressNativeAd> ads = new ArrayList<ExpressNativeAd>(((BaseExpressNativeAdAdapter<?>) arg).getAdList());
            deliver(new AdEvent(1, ads));
        } else if (arg instanceof AdError2) {
            // types 2 and -1 with an error: this platform failed, the next one is tried
            loadNext((AdError2) arg);
        }
    }

    private void deliver(final AdEvent event) {
        final AdEventListener listener = request.getListener();
        MainThreadPoster.post(new Runnable() {
            @Override
            public void run() {
                listener.onEvent(event);
            }
        });
    }
}
