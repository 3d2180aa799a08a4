/*
 * Adapts the Toutiao full-screen video SDK to the BaseInterstitial contract. preload validates the
 * keys and sets state 1. Then, on the UI thread, it initialises the SDK through ToutiaoSdkHelper,
 * creates a TTAdNative and calls loadAd. The load listener stores the ad and sets state 3, or sets
 * state 5 on failure. showAd plays only when an ad is stored and state is 3, so preload must
 * finish first. The callback and ourBlockId fields are shared by every path and are overwritten by
 * each preload and showAd call.
 */
package com.meizu.comm.core;

import android.app.Activity;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

public class ToutiaoRewardVideoPlatform extends BaseInterstitial {
    private TTAdNative ttAdNative;
    private TTAdManager ttAdManager;
    /**
     * Set only by a successful load; getState drops a state of 3 back to 1 while this is still
     * null.
     */
    private TTFullScreenVideoAd fullScreenVideoAd;
    /**
     * Position id of the current request; it starts empty, so anything reported before the first
     * preload carries an empty string.
     */
    private String ourBlockId = "";
    private static final String TAG = "MeiZuAds_" + ToutiaoRewardVideoPlatform.class.getSimpleName();
    /**
     * Stored by preload; every path checks it for null because showAd can be called before any
     * preload.
     */
    private AdPlatformCallback callback;

    @Override
    public void showAd(final Activity activity, final String tpBlockId, final String positionId) {
        AdLogger.info(TAG, "Toutiao VIDEO show: " + positionId + ", AD instance " + fullScreenVideoAd);
        if (checkParam(callback, ourBlockId, 2, positionId)) {
            return;
        }
        // Assigned after the check, so checkParam still receives the previous id as the block it
        // reports against.
        ourBlockId = positionId;

        // Both conditions are needed because onAdShow later sets state 4. A second show without a
        // new preload therefore reaches the error branch even though the old ad object is still
        // stored.
        if (fullScreenVideoAd != null && state == 3) {
            // The listener is attached and the ad shown on the activity's UI thread; the 14 report
            // is sent once the show call returns, not when the SDK confirms display.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //设置广告互动监听回调
                    fullScreenVideoAd.setFullScreenVideoAdInteractionListener(new ToutiaoVideoInteractionListener(ourBlockId, tpBlockId));
                    fullScreenVideoAd.showFullScreenVideoAd(activity);
                    reportEvent("14");
                }
            });
        } else {
            AdLogger.warn(TAG, "Toutiao is not ready but call show()");
            if (callback != null) {
                callback.onAdFailed(ourBlockId, 1002, "Toutiao is not ready but call show()");
            }
        }
    }

    @Override
    public void preload(final Activity activity, final String appKey, final String tpBlockId, String supplierId, String positionId, AdPlatformCallback listener) {
        AdLogger.info(TAG, "preload Toutiao-CY : [appKey=" + appKey + ",blockId=" + tpBlockId + ",ourBlockId=" + positionId + "]");
        callback = listener;
        ourBlockId = positionId;
        // The || chain stops at the first failing check, so at most one parameter error reaches
        // the callback. Each check gets its own numeric code alongside the value being checked.
        boolean hasError = checkParam(callback, ourBlockId, 2, ourBlockId) ||
                checkParam(callback, ourBlockId, 1, appKey) ||
                checkParam(callback, ourBlockId, 3, tpBlockId) ||
                checkActivity(callback, ourBlockId, activity);
        if (hasError) {
            return;
        }

        // State 1 is set before the runnable is posted, so getState already reflects the request
        // while the UI-thread work is still pending.
        state = 1;
        reportEvent("03");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The nanosecond timestamps bracket SDK initialisation, native creation and the
                // load request for verbose logging only.
                long startNanos = System.nanoTime();
                AdLogger.verbose("TT Start time : " + startNanos);
                String processName = DisplayUtils.getCurrentProcessName(activity.getApplicationContext());
                ttAdManager = ToutiaoSdkHelper.initAndGetAdManager(appKey, processName, activity.getApplicationContext());
                AdLogger.verbose("TT End time 1 : " + (System.nanoTime() - startNanos));
                // A null manager ends the attempt with state 5 and a 100101 error. loadAd is never
                // reached, so ttAdNative is left as it was.
                if (null == ttAdManager) {
                    AdLogger.error(TAG, "Toutiao: Ad platform is not available.");
                    state = 5;
                    if (callback != null) {
                        callback.onAdFailed(ourBlockId, 100101, "Ad platform is not available.");
                    }
                    return;
                }
                ttAdNative = ttAdManager.createAdNative(activity);
                AdLogger.verbose("TT End time 2 : " + (System.nanoTime() - startNanos));
                loadAd(activity, tpBlockId);
                AdLogger.verbose("TT End time 3 : " + (System.nanoTime() - startNanos));
            }
        });
    }

    /**
     * Must run after preload has created ttAdNative. It builds the slot from the third-party block
     * id and the current screen: the image size is fixed at 1080x1920, the express size is the
     * screen size in dp, and the orientation is 2 in landscape and 1 otherwise.
     */
    private void loadAd(Activity context, String tpBlockId) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(tpBlockId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setExpressViewAcceptedSize(DisplayUtils.getScreenWidthDp(context), DisplayUtils.getScreenHeightDp(context))
                .setOrientation(DisplayUtils.isLandscape(context.getApplicationContext()) ? 2 : 1)
                .build();
        ttAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                AdLogger.warn(TAG, "onError : code=" + code + ", msg=" + message);
                // Code 40018 gets an extra log line under a fixed tag; every error code, including
                // this one, ends in state 5 and the same 100102 report.
                if (code == 40018) {
                    Log.e("mz_mob_tag", "Toutiao: The package names do not match." + message);
                }
                state = 5;
                if (callback != null) {
                    callback.onAdFailed(ourBlockId, 100102, "Load Failed");
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                AdLogger.info(TAG, "onFullScreenVideoAdLoad");
                // Stored before state becomes 3, so a showAd that sees state 3 also finds a
                // non-null ad.
                fullScreenVideoAd = ad;
                state = 3;
                reportEvent("04");
                if (callback != null) {
                    callback.onAdLoaded(ourBlockId);
                }
            }

            @Override
            public void onFullScreenVideoCached() {
                AdLogger.debug(TAG, "onFullScreenVideoCached");
            }
        });
    }

    @Override
    public boolean isAvailable() {
        return ToutiaoSdkHelper.isAvailable();
    }

    @Override
    public int getState() {
        // An example of the reset: state 3 with no stored ad is rewritten to 1, so callers never
        // try to show a missing ad.
        if (state == 3 && fullScreenVideoAd == null) {
            state = 1;
        }
        return state;
    }

    /**
     * A new instance is created for every show. It captures the ids at show time for its own log
     * lines, while its callbacks use the platform's ourBlockId field, which a later preload or
     * showAd may have replaced.
     */
    class ToutiaoVideoInteractionListener implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {

        private String ourBlockId;
        private String thirdBlockId;

        ToutiaoVideoInteractionListener(String positionId, String thirdBlockId) {
            ourBlockId = positionId;
            this.thirdBlockId = thirdBlockId;
        }

        @Override
        public void onAdClose() {
            AdLogger.info(TAG, "onAdClosed() thirdBlock=" + thirdBlockId + ", ourBlock=" + ourBlockId);
            reportEvent("07");
            if (callback != null) {
                callback.onAdClosed(ToutiaoRewardVideoPlatform.this.ourBlockId);
            }
        }

        @Override
        public void onAdShow() {
            AdLogger.info(TAG, "onAdShow() thirdBlock=" + thirdBlockId + ", ourBlock=" + ourBlockId);
            // State 4 is what makes a repeated showAd fail until the next successful load sets
            // state 3 again.
            state = 4;
            reportEvent("05");
            if (callback != null) {
                callback.onAdShown(ToutiaoRewardVideoPlatform.this.ourBlockId, "Toutiao_Video");
            }
        }

        @Override
        public void onAdVideoBarClick() {
            AdLogger.info(TAG, "onAdVideoBarClick() thirdBlock=" + thirdBlockId + ", ourBlock=" + ourBlockId);
            reportEvent("06");
            if (callback != null) {
                callback.onAdClicked(ToutiaoRewardVideoPlatform.this.ourBlockId);
            }
        }

        @Override
        public void onVideoComplete() {

        }

        @Override
        public void onSkippedVideo() {
            AdLogger.info(TAG, "onSkippedVideo thirdBlock=" + thirdBlockId + ", ourBlock=" + ourBlockId);
        }

    }

    /**
     * Builds one report from the config's block and supplier ids with a fixed platform version
     * string. The codes sent at preload start and on load (03, 04) carry an empty block id; every
     * other code carries ourBlockId.
     */
    private void reportEvent(String eventType) {//上报事件
        EventReporter.EventBuilder builder = new EventReporter
                .EventBuilder()
                .setEventCode(eventType)
                .setPlacementId(getConfig().getBlockId())
                .setSupplierId(getConfig().getSupplierId())
                .setSdkVersion("3.2.5.1");
        if (eventType.equals("03") || eventType.equals("04")) {
            builder.setBlockId("");
        } else {
            builder.setBlockId(ourBlockId);
        }
        EventReporter.getInstance().report(builder);
    }
}
