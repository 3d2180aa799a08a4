/*
 * Adapts the Altavel interstitial SDK to BaseInterstitial. preload validates the position and app
 * key, then works on the UI thread. On first use it creates one InterstitialAd wired to
 * AltavelAdListener, and it requests an ad at most once every 7 seconds. The listener sets the
 * shared state to 3 when ready, 4 when shown and 5 on failure, forwarding each stage to the
 * callback. showAd asks the SDK directly whether an ad is ready, so it does not rely on the state
 * field.
 */
package com.meizu.comm.core;

import android.app.Activity;

import com.altavel.adsdk.InterstitialAd;
import com.altavel.adsdk.InterstitialAdListener;

public class AltavelVideoPlatform extends BaseInterstitial {
    private String ourBlockId = "";
    private static final String TAG = "MeiZuAds_" + AltavelVideoPlatform.class.getSimpleName();
    private AdPlatformCallback callback;
    private InterstitialAd interstitialAd;
    /**
     * Epoch milliseconds of the last load request; starting at 0 lets the first preload pass the
     * 7-second gate.
     */
    private long lastRequestTime;

    @Override
    public void showAd(final Activity activity, String thirdBlockId, String positionId) {
        // A rejected positionId stops showAd here, and ourBlockId is replaced only after the check
        // passes.
        if (checkParam(callback, ourBlockId, 2, positionId)) {
            return;
        }
        ourBlockId = positionId;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Readiness comes from the SDK object, so a preload throttled by the 7-second gate
                // can still be followed by a successful show of an earlier ad.
                if (interstitialAd != null && interstitialAd.isInterstitialAdReady()) {
                    // State is set to 3 just before showing; the listener's onInterstitialAdShow
                    // then moves it to 4.
                    state = 3;
                    interstitialAd.showInterstitialAd(activity);
                    reportEvent("14");
                } else {
                    state = 5;
                    if (callback != null) {
                        callback.onAdFailed(ourBlockId, 1002, "altavel is not ready but call show()");
                    }
                }
            }
        });
    }

    @Override
    public void preload(final Activity activity, final String appKey, final String thirdBlockId, String appSecret, String positionId, AdPlatformCallback listener) {
        AdLogger.info(TAG, "preload Altavel : [appKey=" + appKey + ",blockId=" + thirdBlockId + ",ourBlockId=" + positionId
                + "]");
        callback = listener;
        ourBlockId = positionId;
        boolean hasError = checkParam(callback, ourBlockId, 2, ourBlockId) ||
                checkParam(callback, ourBlockId, 1, appKey) ||
                checkActivity(callback, ourBlockId, activity);
        if (hasError) {
            return;
        }

        callback = listener;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The ad object and its listener are built once and reused. Later preloads only
                // change the callback and ourBlockId fields that the listener reads.
                if (interstitialAd == null) {
                    interstitialAd = new InterstitialAd(activity, appKey);
                    interstitialAd.setInterstitialAdListener(new AltavelAdListener());
                }
                // For example, a preload 4000 ms after the previous request only logs a warning:
                // there is no 03 report, no state change and no load, so the callback hears
                // nothing for that call.
                if (System.currentTimeMillis() - lastRequestTime >= 7000) {
                    reportEvent("03");
                    state = 1;
                    lastRequestTime = System.currentTimeMillis();
                    interstitialAd.loadInterstitialAd();
                } else {
                    AdLogger.warn(TAG, "AltaVel must request interval 7 seconds!!!");
                }

            }
        });
    }

    @Override
    public boolean isAvailable() {
        return AltavelAdHelper.isAvailable(AdSession.appContext);
    }

    class AltavelAdListener implements InterstitialAdListener {

        private AltavelAdListener() {
        }

        @Override
        public void onInterstitialAdClick() {
            AdLogger.debug(TAG, "onInterstitialAdClick");
            reportEvent("06");
            if (callback != null) {
                callback.onAdClicked(ourBlockId);
            }
        }

        @Override
        public void onInterstitialAdClose() {
            AdLogger.debug(TAG, "onInterstitialAdClose");
            reportEvent("07");
            if (callback != null) {
                callback.onAdClosed(ourBlockId);
            }
        }

        @Override
        public void onInterstitialAdFailed(String msg) {
            AdLogger.debug(TAG, "onInterstitialAdFailed: " + msg);
            state = 5;
            if (callback != null) {
                callback.onAdFailed(ourBlockId, 100102, msg);
            }
        }

        @Override
        public void onInterstitialAdReady() {
            AdLogger.debug(TAG, "onInterstitialAdReady");
            state = 3;
            reportEvent("04");
            if (callback != null) {
                callback.onAdLoaded(ourBlockId);
            }
        }

        @Override
        public void onInterstitialAdShow() {
            AdLogger.debug(TAG, "onInterstitialAdShow");
            state = 4;
            reportEvent("05");
            if (callback != null) {
                callback.onAdShown(ourBlockId, "Altavel");
            }
        }
    }

    /**
     * Same event layout as the other adapters: 03 and 04 get an empty block id, every other code
     * gets ourBlockId, and the version string is fixed.
     */
    private void reportEvent(String eventType) {//上报事件
        EventReporter.EventBuilder builder = new EventReporter
                .EventBuilder()
                .setEventCode(eventType)
                .setSupplierId(getConfig().getSupplierId())
                .setPlacementId(getConfig().getBlockId())
                .setSdkVersion("6.2.7");
        if (eventType.equals("03") || eventType.equals("04")) {
            builder.setBlockId("");
        } else {
            builder.setBlockId(ourBlockId);
        }
        EventReporter.getInstance().report(builder);
    }
}
