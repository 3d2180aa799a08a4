/*
 * Loads express native ads for an ad slot, as a lazily created singleton. loadAd wraps the
 * manager, slot and listener in an AdRequest and asks the config loader for configuration. On a
 * valid config, it creates the shared platform registry and a processor for the slot's block id,
 * then hands the request to that processor. On an invalid config or a load error, it builds an
 * error event and posts it as message 17 to a handler on the main looper. handleMessage then
 * delivers that event to the request's listener.
 */
package com.meizu.comm.core;

import android.app.Activity;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.meizu.ads.AdSlot;
import com.meizu.ads.nativead2.ExpressNativeAdManager;

import java.util.HashMap;
import java.util.Map;

public class ExpressNativeAdStrategy implements MessageHandler.Callback {
    private MessageHandler handler;
    private boolean initialized;
    private ExpressNativeAdConfigProcessor configLoader;
    private ExpressPlatformRegistry platformRegistry;
    private Map<String, ExpressNativeAdProcessor> processorsByBlock;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile ExpressNativeAdStrategy instance;

    private ExpressNativeAdStrategy() {
        this.handler = new MessageHandler(Looper.getMainLooper(), this);
        this.initialized = false;
        this.configLoader = new ExpressNativeAdConfigProcessor();
        this.processorsByBlock = new HashMap<>();
    }

    public static ExpressNativeAdStrategy getInstance() {
        if (instance == null) {
            synchronized(ExpressNativeAdStrategy.class) {
                if (instance == null) {
                    instance = new ExpressNativeAdStrategy();
                }
            }
        }

        return instance;
    }

    public void attachManager(ExpressNativeAdManager manager) {
    }

    /**
     * Only sets the flag on the first call, but logs the version line on every call.
     */
    public void init() {
        AdLogger.info("MeiZuAds_ExpressNativeAdStrategy", "version:" + SdkInfo.getVersion() + " productName:" + "ExpressNativeAd");
        AdLogger.info("MeiZuAds_ExpressNativeAdStrategy", "----------ExpressNativeAd INIT----------");
        if (!this.initialized) {
            this.initialized = true;
        }

    }

    /**
     * Synchronized only while the request is built and the config load is started; the callbacks
     * run later, on whatever thread the config loader uses.
     */
    public synchronized void loadAd(final Activity activity, final ExpressNativeAdManager manager, final AdSlot slot, final AdEventListener listener) {
        AdLogger.info("MeiZuAds_ExpressNativeAdStrategy", "Start to loadAd express native ads ...");
        final AdRequest request = new AdRequest(manager, 4, slot, listener);
        final String blockId = slot.getBlockId();
        this.configLoader.loadAd(new LoadCallback<ConfigContainer>() {
            @Override
            public void onSuccess(ConfigContainer container) {
                AdLogger.info("MeiZuAds_ExpressNativeAdStrategy", "Load config successfully, the current thread : " + Thread.currentThread().getName());
                if (container != null && container.isValid()) {
                    AdLogger.debug("MeiZuAds_ExpressNativeAdStrategy", "Config is effective, start to post ads.");
                    // The registry is built from the first valid container and reused afterwards,
                    // even if later loads return a different container.
                    if (ExpressNativeAdStrategy.this.platformRegistry == null) {
                        ExpressNativeAdStrategy.this.platformRegistry = new ExpressPlatformRegistry(container);
                    }

                    // one processor per ad block, created lazily
                    ExpressNativeAdProcessor processor = ExpressNativeAdStrategy.this.processorsByBlock.get(blockId);
                    if (processor == null) {
                        // The processor keeps the container and platforms from when it was
                        // created; later loads for the same block reuse it unchanged.
                        processor = new ExpressNativeAdProcessor(blockId, container, ExpressNativeAdStrategy.this.platformRegistry.getPlatformsForBlock(blockId));
                        ExpressNativeAdStrategy.this.processorsByBlock.put(blockId, processor);
                    }

                    processor.loadAd(activity, request);
                } else {
                    AdLogger.warn("MeiZuAds_ExpressNativeAdStrategy", "Network config already return, but it is invalid.");
                    // Error 5001 covers a null or invalid container; a failed config load uses
                    // 200103 instead.
                    AdEvent event = new AdEvent(2, new AdError2(5001, "Invalid config."), request);
                    Message msg = ExpressNativeAdStrategy.this.handler.obtainMessage(17);
                    msg.obj = event;
                    msg.sendToTarget();
                }

            }

            @Override
            public void onError(int errorCode, String desc) {
                AdLogger.info("MeiZuAds_ExpressNativeAdStrategy", "Failed to loadAd config, the current thread : " + Thread.currentThread().getName());
                Log.e("mz_mob_tag", "No AD config obtained.");
                AdEvent event = new AdEvent(2, new AdError2(200103, "No AD config obtained."), request);
                Message msg = ExpressNativeAdStrategy.this.handler.obtainMessage(17);
                msg.obj = event;
                msg.sendToTarget();
            }
        });
    }

    // Delivers error events to the request's listener on the main thread
    @Override
    public void handleMessage(Message msg) {
        // The request must sit at extras index 1; events with fewer extras or another type there
        // are dropped without notifying anyone.
        if (msg.what == 17) {
            AdEvent event = (AdEvent)msg.obj;
            if (event != null && event.getExtras() != null) {
                Object[] args = event.getExtras();
                if (args.length > 1 && args[1] instanceof AdRequest) {
                    AdRequest request = (AdRequest)args[1];
                    // Clears the event's reference to the request before the listener sees the
                    // event.
                    args[1] = null;
                    if (request.getListener() != null) {
                        request.getListener().onEvent(event);
                    }
                }

            }
        }
    }
}
