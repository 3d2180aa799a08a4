/*
 * Adapts the Baidu rewarded video SDK to the shared reward-video base: load validates its inputs,
 * initializes the SDK and loads the ad on the main thread, and show plays it there too. The inner
 * listener turns SDK callbacks into state changes, event reports and calls on the AdEventCallback
 * saved by load, so load must run before show for show's callbacks to reach anyone. One
 * RewardVideoAd is created on the first load and reused afterwards; pause and resume forward to it
 * when it exists.
 */
package com.meizu.comm.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.mobads.rewardvideo.RewardVideoAd;

public class BaiduRewardAdManager extends BaseRewardVideoAd implements PausablePlatform {
    private static final String TAG = "MeiZuAds_" + BaiduRewardAdManager.class.getSimpleName();
    private RewardVideoAd rewardVideoAd;
    private AdEventCallback callback;
    private RewardVideoListener adListener;
    /**
     * Main-looper handler that moves load and show onto the UI thread when they are called from
     * another thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private String ourBlockId;

    @Override
    public void onPause() {
        if (rewardVideoAd != null) {
            rewardVideoAd.pause();
        }
    }

    @Override
    public void onResume() {
        if (rewardVideoAd != null) {
            rewardVideoAd.resume();
        }
    }

    @Override
    public void show(Activity activity, String thirdBlockId, String ourBlockId) {
        AdLogger.info(TAG, "show : " + ourBlockId);
        this.ourBlockId = ourBlockId;

        // A null activity fails at once: state 5, a play-failed notice with 1002, then onState(2)
        // on the callback saved by the last load.
        if (activity == null) {
            AdLogger.warn(TAG, "activity is null");
            state = 5;
            notifyPlayFailed(callback, ourBlockId, 1002, "activity is null");
            if (callback != null) {
                callback.onState(2);
            }
            return;
        }
        if (Looper.getMainLooper() == Looper.myLooper()) {
            showAd();
        } else {
            handler.post(new Runnable() {
                public void run() {
                    showAd();
                }
            });
        }
    }

    @Override
    public void load(final Activity activity, final String appKey, String blockId, String appSecret, AdEventCallback callback) {
        AdLogger.info(TAG, "preload Baidu [appKey=" + appKey + ",blockId=" + blockId + "]");
        this.callback = callback;
        String errorMsg = "";
        // Parameters are checked in the order activity, appKey, blockId; the first empty one sets
        // state 5 and is reported through notifyNoAd with 4001 after the chain.
        if (activity == null) {
            state = 5;
            errorMsg = ErrorMessages.emptyParamMessage("activity");
        } else if (TextUtils.isEmpty(appKey)) {
            state = 5;
            errorMsg = ErrorMessages.emptyParamMessage("appKey");
        } else if (TextUtils.isEmpty(blockId)) {
            state = 5;
            errorMsg = ErrorMessages.emptyParamMessage("blockId");
        } else {
            state = 1;
            reportEvent("03");
            if (Looper.getMainLooper() == Looper.myLooper()) {
                loadAd(activity, appKey);
            } else {
                handler.post(new Runnable() {
                    public void run() {
                        loadAd(activity, appKey);
                    }
                });
            }
            return;
        }
        notifyNoAd(this.callback, ourBlockId, 4001, errorMsg);
    }

    private void loadAd(Activity activity, String appKey) {
        BaiduSdkHelper.getInstance().initSdk(activity, appKey);
        try {
            // The ad object and listener are built only once, so later loads reuse the block id
            // that was in the base class at first creation.
            if (rewardVideoAd == null) {
                adListener = new RewardVideoListener();
                rewardVideoAd = new RewardVideoAd(activity, this.blockId, adListener, true);
            }
            rewardVideoAd.load();
        } catch (Throwable e) {
            e.printStackTrace();
            state = 5;
            notifyNoAd(callback, ourBlockId, 100102, "Unknown error: " + e);
        }
    }

    class RewardVideoListener implements RewardVideoAd.RewardVideoAdListener {
        private boolean rewarded = false;

        private RewardVideoListener() {
        }

        @Override
        public void playCompletion() {
        }

        @Override
        public void onAdClose(float playScale) {
            AdLogger.info(TAG, "onAdClosed");
            state = 4;
            // The reward counts only when playScale equals exactly 1; closing at 0.8 reports just
            // event 07 and passes false to onFlag.
            rewarded = playScale == 1;
            if (rewarded) {
                reportEvent("08");
            }
            reportEvent("07");
            if (callback != null) {
                callback.onFlag(ourBlockId, rewarded);
                callback.onState(1);
            }
        }

        @Override
        public void onAdFailed(String reason) {
            AdLogger.warn(TAG, "onAdFailed : " + reason);
            state = 5;
            notifyNoAd(callback, ourBlockId, 100102, reason);
        }

        @Override
        public void onAdClick() {
            AdLogger.info(TAG, "onAdClick");
            reportEvent("06");
            if (callback != null) {
                callback.onClick(ourBlockId);
            }
        }

        @Override
        public void onAdShow() {
            AdLogger.info(TAG, "onAdShow()");
            reportEvent("05");
            if (callback != null) {
                callback.onPresent(ourBlockId, getSourceName());
            }
        }

        @Override
        public void onVideoDownloadFailed() {
            AdLogger.warn(TAG, "onVideoDownloadFailed");
            state = 5;
            notifyNoAd(callback, ourBlockId, 100103, "onVideoDownloadFailed");
        }

        /**
         * Readiness is signalled when the video finishes downloading, not when load returns: state
         * 3, event 04, then onReady.
         */
        @Override
        public void onVideoDownloadSuccess() {
            AdLogger.info(TAG, "onVideoDownloadSuccess");
            state = 3;
            reportEvent("04");
            if (callback != null) {
                callback.onReady(ourBlockId);
            }
        }
    }

    private void reportEvent(String eventCode) {
        EventReporter.EventBuilder builder = new EventReporter.EventBuilder()
                .setEventCode(eventCode)
                .setPlacementId(getRequest().getBlockId())
                .setAppKey(getRequest().getAppKey())
                .setSdkVersion("5.8.1");
        // The events sent at load start (03) and at download success (04) carry an empty block id;
        // every other event carries ourBlockId.
        builder.setBlockId(eventCode.equals("03") || eventCode.equals("04") ? "" : ourBlockId);
        EventReporter.getInstance().report(builder);
    }

    private void showAd() {
        try {
            // If show runs before any load reached loadAd, rewardVideoAd is null and the resulting
            // exception takes the same failure path as a show error.
            rewardVideoAd.show();
            reportEvent("14");
        } catch (Exception e) {
            AdLogger.warn(TAG, "Show error: " + e);
            state = 5;
            notifyPlayFailed(callback, ourBlockId, 1002, e.getMessage());
            if (callback != null) {
                callback.onState(2);
            }
        }
    }

    @Override
    public boolean isAvailable() {
        // Availability uses the application context held by AdSession, not the activity passed to
        // load.
        return BaiduSdkHelper.isAvailable(AdSession.appContext);
    }

    @Override
    public String getSourceName() {
        return "Baidu";
    }
}
