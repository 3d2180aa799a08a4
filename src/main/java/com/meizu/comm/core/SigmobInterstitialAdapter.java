/*
 * Adapts the Sigmob full-screen video SDK to the shared interstitial contract. preload validates
 * its arguments, records the Sigmob block id and reports the load start. On the UI thread it then
 * initializes the SDK through SigmobSdkHelper, builds a request and loads it on the SDK's shared
 * WindFullScreenVideoAd with a new SigmobVideoListener. showAd reuses that request and ad object,
 * so preload must have run, and it shows only when the SDK reports the block as ready. The
 * listener's callbacks update the inherited state, report events and forward to the
 * AdPlatformCallback stored by preload.
 */
package com.meizu.comm.core;

import android.app.Activity;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.fullscreenvideo.WindFullScreenAdRequest;
import com.sigmob.windad.fullscreenvideo.WindFullScreenVideoAd;
import com.sigmob.windad.fullscreenvideo.WindFullScreenVideoAdListener;

/**
 * Sigmob full screen video adapter. State values: 1 loading, 3 loaded, 4 shown, 5 failed.
 */
public class SigmobInterstitialAdapter extends BaseInterstitial {

    public final String platformName = "Sigmob";
    /**
     * Sent as the SDK version with every event that reportStatus reports.
     */
    public final String sdkVersion = "2.20.0";
    /**
     * Taken from sharedInstance() during preload; null until the first preload's UI-thread task
     * runs.
     */
    private WindFullScreenVideoAd fullScreenAd;
    /**
     * ourBlockId goes into events and callbacks; thirdBlockId is the Sigmob placement put into the
     * load request.
     */
    private String ourBlockId = "", thirdBlockId = "";
    private AdPlatformCallback listener;
    /**
     * Built during preload and passed again to show(), so the show uses the request that was
     * loaded.
     */
    private WindFullScreenAdRequest adRequest;
    /**
     * Each preload replaces this and sets it on the shared ad object, so callbacks go to the
     * newest listener.
     */
    private WindFullScreenVideoAdListener adListener;

    // Reports an ad event; load start/success events ("03"/"04") carry no block id.
    private void reportStatus(String statusCode) {
        EventReporter.EventBuilder builder = new EventReporter.EventBuilder()
                .setEventCode(statusCode)
                .setPlacementId(getConfig().getBlockId())
                .setSupplierId(getConfig().getSupplierId())
                .setSdkVersion(sdkVersion);
        builder.setBlockId("03".equals(statusCode) || "04".equals(statusCode) ? "" : ourBlockId);
        EventReporter.getInstance().report(builder);
    }

    @Override
    public void showAd(final Activity activity, final String blockId, final String ourBlockId4Event) {

        AdLogger.info("MeiZuAds_SigmobInterstitial",
                "Sigmob show: " + ourBlockId4Event);

        // Stored before anything else, so callbacks after this show use the id given here.
        ourBlockId = ourBlockId4Event;
        // The catch only covers failures while posting the Runnable. Exceptions thrown inside
        // run() happen later on the UI thread and are not caught here.
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Readiness is asked of the SDK for the blockId passed to showAd; the
                    // adapter's state field is not consulted.
                    if (fullScreenAd != null && fullScreenAd.isReady(blockId)) {
                        fullScreenAd.show(activity, adRequest);
                        // The show event is reported only after show() returns.
                        reportStatus("14");
                    } else {
                        AdLogger.error("MeiZuAds_SigmobInterstitial",
                                "Unknown error : WindFullScreenVideoAd is null or " +
                                        "status code != STATUS_CODE_READY");
                        state = 5;
                        if (listener != null) {
                            listener.onAdFailed(ourBlockId, 1002, "The AD nor in place");
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            AdLogger.error("MeiZuAds_SigmobInterstitial",
                    "Unknown error : WindFullScreenVideoAd is null or " +
                            "status code != STATUS_CODE_READY");
            state = 5;
            if (listener != null) {
                listener.onAdFailed(ourBlockId4Event, 1002, "Unknown error!");
            }
        }
    }

    @Override
    public void preload(final Activity activity, final String appKey,
                        final String blockId, final String appSecret,
                        final String ourBlockId4AdPair,
                        AdPlatformCallback listener) {

        AdLogger.info("MeiZuAds_SigmobInterstitial",
                "preload Sigmob : [appKey=" + appKey + ",blockId=" + blockId
                        + ",ourBlockId=" + ourBlockId4AdPair + "]");

        this.listener = listener;
        ourBlockId = ourBlockId4AdPair;

        // || stops at the first check that returns true, so the later checks do not run once one
        // has flagged a problem.
        boolean needReturn = checkParam(this.listener, ourBlockId, 2, ourBlockId)
                || checkParam(this.listener, ourBlockId, 1, appKey)
                || checkParam(this.listener, ourBlockId, 3, blockId)
                || checkActivity(this.listener, ourBlockId, activity);

        if (needReturn) return;

        this.listener = listener;
        thirdBlockId = blockId;

        // Load start is reported and state set to 1 before the SDK work is posted, so both hold
        // even if init later throws.
        reportStatus("03");

        state = 1;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Throwable is caught, so errors as well as exceptions from init or loading become
                // a failure callback.
                try {
                    //初始化SDK
                    SigmobSdkHelper.getInstance().initSdk(activity.getApplication(),
                            appSecret, appKey);

                    adListener = new SigmobVideoListener();
                    // The request targets thirdBlockId with a fixed user id and no extra options.
                    adRequest = new WindFullScreenAdRequest(thirdBlockId, "user123", null);
                    // The shared instance is reused across preloads; the listener set on it next
                    // replaces the one from any earlier preload.
                    fullScreenAd = WindFullScreenVideoAd.sharedInstance();
                    fullScreenAd.setWindFullScreenVideoAdListener(adListener);
                    fullScreenAd.loadAd(activity, adRequest);
                } catch (Throwable e) {
                    AdLogger.error("Fail to load SigMob interstitial ad: " + e);
                    if (SigmobInterstitialAdapter.this.listener != null) {
                        SigmobInterstitialAdapter.this.listener.onAdFailed(ourBlockId, 2002, "TP-Error: " + e);
                    }
                }
            }
        });
    }

    @Override
    public boolean isAvailable() {
        return SigmobSdkHelper.isAvailable();
    }

    class SigmobVideoListener implements WindFullScreenVideoAdListener {

        private SigmobVideoListener() {
        }

        @Override
        public void onFullScreenVideoAdLoadSuccess(String placementId) {
            AdLogger.info("MeiZuAds_SigmobInterstitial", "SigMob: video ad load success.");
            // This is the only place state becomes 3, although showAd decides readiness from the
            // SDK's isReady.
            state = 3;
            reportStatus("04");
            if (listener != null) {
                listener.onAdLoaded(ourBlockId);
            }
        }

        @Override
        public void onFullScreenVideoAdPreLoadSuccess(String placementId) {
            AdLogger.debug("MeiZuAds_SigmobInterstitial",
                    "SigMob: video ad preload success: " + placementId);
        }

        @Override
        public void onFullScreenVideoAdPreLoadFail(String placementId) {
            AdLogger.warn("MeiZuAds_SigmobInterstitial",
                    "SigMob: video ad preload failed: " + placementId);
            // A preload failure is treated like a load failure: state 5 and a failure callback
            // that carries the placement id.
            state = 5;
            if (listener != null) {
                listener.onAdFailed(ourBlockId, 2002, "TP-Error: " + placementId);
            }
        }

        @Override
        public void onFullScreenVideoAdLoadError(WindAdError windAdError, String placementid) {
            AdLogger.warn("MeiZuAds_SigmobInterstitial",
                    "SigMob: video ad load error: " + windAdError.toString());
            state = 5;
            if (listener != null) {
                listener.onAdFailed(ourBlockId, 2002, windAdError.toString());
            }
        }

        @Override
        public void onFullScreenVideoAdPlayStart(String placementId) {
            AdLogger.info("MeiZuAds_SigmobInterstitial", "SigMob: video ad play start.");
            // Play start reports the shown event but leaves state unchanged; state becomes 4 only
            // when the ad closes.
            reportStatus("05");
            if (listener != null) {
                listener.onAdShown(ourBlockId, "Sigmob");
            }
        }

        @Override
        public void onFullScreenVideoAdPlayEnd(String placementId) {
            AdLogger.debug("MeiZuAds_SigmobInterstitial", "SigMob: video ad play end: " + placementId);
        }

        @Override
        public void onFullScreenVideoAdPlayError(WindAdError windAdError, String placementid) {
            AdLogger.warn("MeiZuAds_SigmobInterstitial",
                    "SigMob: video ad play error: " + windAdError.toString());
            // A play error is reported with the same code as a failed show.
            state = 5;
            if (listener != null) {
                listener.onAdFailed(ourBlockId, 1002, windAdError.toString());
            }
        }

        @Override
        public void onFullScreenVideoAdClosed(String placementId) {
            AdLogger.info("MeiZuAds_SigmobInterstitial", "SigMob: video ad closed: " + placementId);
            // Closing sets state 4 before reporting the event and notifying the listener.
            state = 4;
            reportStatus("07");
            if (listener != null) {
                listener.onAdClosed(ourBlockId);
            }
        }

        @Override
        public void onFullScreenVideoAdClicked(String placementId) {
            AdLogger.debug("MeiZuAds_SigmobInterstitial", "SigMob: video ad clicked.");
            // Clicks report the event and notify the listener without changing state.
            reportStatus("06");
            if (listener != null) {
                listener.onAdClicked(ourBlockId);
            }
        }

    }
}
