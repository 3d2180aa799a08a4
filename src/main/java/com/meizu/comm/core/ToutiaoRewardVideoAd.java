/*
 * Adapts the TTAdNative reward-video SDK to BaseRewardVideoAd. load checks its inputs, then on the
 * activity's UI thread gets an ad manager from ToutiaoSdkHelper and requests one video sized to
 * the screen. The load listener stores the returned TTRewardVideoAd, attaches interaction and
 * download listeners and sets state 3. show posts playback of the stored ad, and the nested
 * listeners update state, report numbered events through EventReporter and forward them to the
 * AdEventCallback from load. The inner classes share the outer fields: rewardVerified carries the
 * reward result to onAdClose, and downloadStarted limits the download toast to once per loaded ad.
 */
package com.meizu.comm.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

/**
 * 头条激励视频广告。
 */
public class ToutiaoRewardVideoAd extends BaseRewardVideoAd {
    private static final String TAG = "MeiZuAds_ToutiaoVideo";
    private TTAdManager adManager;
    private TTRewardVideoAd rewardVideoAd;
    private Context context;
    private AdEventCallback listener;
    private String deviceId;
    private String placementId = "";
    /**
     * Written by onRewardVerify, cleared by onSkippedVideo, then read and reset in onAdClose, so
     * each playback starts unrewarded.
     */
    private boolean rewardVerified = false;
    /**
     * Reset for each newly loaded ad and set by the first download progress that has received
     * bytes.
     */
    private volatile boolean downloadStarted = false;

    @Override
    public void load(final Activity activity, final String appKey, final String blockId, String appSecret, AdEventCallback listener) {
        AdLogger.info(TAG, "TouTiao preload : [appKey=" + appKey + ",blockId=" + blockId + ",level=" + price + "]");
        this.listener = listener;
        // Checks run in the order blockId, appKey, activity. The first failure reports code 4001
        // with state 5, and nothing is requested.
        if (TextUtils.isEmpty(blockId)) {
            state = 5;
            String err = ErrorMessages.emptyParamMessage("blockId");
            AdLogger.warn(TAG, err);
            notifyNoAd(this.listener, placementId, 4001, err);
        } else if (TextUtils.isEmpty(appKey)) {
            state = 5;
            String err = ErrorMessages.emptyParamMessage("appKey");
            AdLogger.warn(TAG, err);
            notifyNoAd(this.listener, placementId, 4001, err);
        } else if (activity == null) {
            state = 5;
            String err = ErrorMessages.emptyParamMessage("activity");
            AdLogger.warn(TAG, err);
            notifyNoAd(this.listener, placementId, 4001, err);
        } else {
            this.listener = listener;
            context = activity.getApplicationContext();
            // The device id is looked up once and kept for later loads; an empty or null result is
            // looked up again on the next load.
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = DeviceInfoUtils.getDeviceId(context);
            }
            state = 1;
            reportStatus("03");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The start time is used only for the verbose timing logs in startLoad.
                    long start = System.nanoTime();
                    AdLogger.verbose("TT Start time : " + start);
                    startLoad(start, appKey, activity, blockId);
                }
            });
        }
    }

    private void startLoad(long start, String appKey, Activity activity, String blockId) {
        // A null manager ends the load with code 100101. Any throw while building or sending the
        // request ends it with 100102 and state 5.
        adManager = ToutiaoSdkHelper.initAndGetAdManager(appKey, deviceId, activity.getApplicationContext());
        AdLogger.verbose("TT End time 1 : " + (System.nanoTime() - start));
        if (adManager != null) {
            try {
                loadRewardVideo(activity, blockId);
                AdLogger.verbose("TT End time 2 : " + (System.nanoTime() - start));
            } catch (Throwable e) {
                AdLogger.error(TAG, "Unknown error for loadAd ad: " + e);
                state = 5;
                if (listener != null)
                    listener.onFailed(placementId, 100102, "Unknown error for loadAd ad: " + e);
            }
        } else {
            AdLogger.warn(TAG, "TouTiao: Ad platform is not available.");
            state = 5;
            if (listener != null)
                listener.onFailed(placementId, 100101, "Ad platform is not available.");
        }
    }

    private void loadRewardVideo(Activity activity, final String blockId) {
        // Requests exactly one ad, with a fixed 1080x1920 image size and the screen size in dp for
        // express views.
        final AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(blockId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setExpressViewAcceptedSize(DisplayUtils.getScreenWidthDp(activity),
                        DisplayUtils.getScreenHeightDp(activity))
                .setAdCount(1)
                .setUserID("user123");
        int orientation = DisplayUtils.getOrientation(activity);
        Log.w("MeiZuAds", "Orientation=" + orientation + ", Width= " + DisplayUtils.getScreenWidthDp(activity) + ", Height=" + DisplayUtils.getScreenHeightDp(activity));
        // 广告方向跟随当前屏幕方向
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                builder.setOrientation(1);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                builder.setOrientation(2);
                break;
        }
        // Each request gets a new load listener, but that listener writes the shared outer fields.
        TTAdNative ttAdNative = adManager.createAdNative(activity);
        ttAdNative.loadRewardVideoAd(builder.build(), new ToutiaoRewardVideoLoadListener());
    }

    /**
     * Builds one event from the code, the request's block and supplier ids and a fixed version
     * string. Codes 03 and 04 get an empty block id; every other code gets the placementId set by
     * show.
     */
    private void reportStatus(String type) {
        EventReporter.EventBuilder builder = new EventReporter.EventBuilder()
                .setEventCode(type)
                .setPlacementId(getRequest().getBlockId())
                .setSupplierId(getRequest().getSupplierId())
                .setSdkVersion("3.2.5.1");
        // 请求和加载成功事件不带展示参数
        if (type.equals("03") || type.equals("04"))
            builder.setBlockId("");
        else
            builder.setBlockId(placementId);
        EventReporter.getInstance().report(builder);
    }

    @Override
    public boolean isAvailable() {
        // Depends only on the helper's SDK check, not on whether an ad has loaded.
        return ToutiaoSdkHelper.isAvailable();
    }

    @Override
    public void show(final Activity activity, String thirdBlockId, String ourBlockId) {
        AdLogger.info(TAG, "ToutiaoVideo show-->" + ourBlockId + ", AD instance " + rewardVideoAd);
        placementId = ourBlockId;
        // Playback needs only a stored ad, and state is not checked. Without an ad the caller gets
        // onClose and onState(2) rather than onFailed.
        post(new Runnable() {
            @Override
            public void run() {
                if (rewardVideoAd != null) {
                    rewardVideoAd.showRewardVideoAd(activity);
                    reportStatus("14");
                } else {
                    AdLogger.error(TAG, "Return ready status, but TTRewardVideoAd is null.");
                    state = 5;
                    if (listener != null) {
                        listener.onClose(placementId);
                        listener.onState(2);
                    }
                }
            }
        });
    }

    @Override
    public String getSourceName() {
        return "Toutiao";
    }

    class ToutiaoRewardVideoLoadListener implements TTAdNative.RewardVideoAdListener {

        private ToutiaoRewardVideoLoadListener() {
        }

        @Override
        public void onError(int code, String message) {
            // One specific code also logs a package-name mismatch under a separate tag before the
            // common failure path with code 100102.
            if (code == 40018) {
                Log.e("mz_mob_tag", "The package names do not match." + message);
            }
            AdLogger.warn(TAG, "onError:" + code + message);
            state = 5;
            if (listener != null) {
                listener.onFailed(placementId, 100102, "code:" + code + "   message:" + message);
            }

        }

        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
            AdLogger.debug(TAG, "onRewardVideoAdLoad，not download finished.");
            // A null ad still reports 04 and sets state 3. A later show then plays whatever ad was
            // stored before, or takes its onClose path if there is none.
            if (ttRewardVideoAd != null) {
                downloadStarted = false;
                rewardVideoAd = ttRewardVideoAd;
                rewardVideoAd.setShowDownLoadBar(true);
                rewardVideoAd.setRewardAdInteractionListener(new ToutiaoRewardInteractionListener());
                rewardVideoAd.setDownloadListener(new ToutiaoDownloadListener());
            }
            reportStatus("04");
            state = 3;
            if (listener != null) {
                listener.onReady(placementId);
            }
        }

        @Override
        public void onRewardVideoCached() {
            AdLogger.debug(TAG, "onRewardVideoCached");
        }

    }

    class ToutiaoRewardInteractionListener implements TTRewardVideoAd.RewardAdInteractionListener {

        private ToutiaoRewardInteractionListener() {
        }

        @Override
        public void onAdShow() {
            //视频广告展示回调
            AdLogger.info(TAG, "onAdShow");
            // State 4 and onState(1) are sent at display time, not at close.
            state = 4;
            reportStatus("05");
            if (listener != null) {
                listener.onPresent(placementId, "Toutiao");
                listener.onState(1);
            }
        }

        @Override
        public void onAdVideoBarClick() {
            reportStatus("06");
            if (listener != null)
                listener.onClick(placementId);
        }

        @Override
        public void onAdClose() {
            //视频广告关闭回调
            AdLogger.info(TAG, "onAdClosed");
            // 08 is reported only for a verified playback and always before 07. onFlag receives
            // the same flag, which is then cleared.
            if (rewardVerified) {
                reportStatus("08");
            }
            reportStatus("07");
            if (listener != null)
                listener.onFlag(placementId, rewardVerified);
            rewardVerified = false;
        }

        @Override
        public void onVideoComplete() {
            AdLogger.info(TAG, "onVideoComplete");
        }

        @Override
        public void onVideoError() {
            // A playback error sets state 5 and closes through onClose and onState(2), the same
            // calls show makes when no ad is stored.
            state = 5;
            if (listener != null) {
                listener.onClose(placementId);
                listener.onState(2);
            }
        }

        @Override
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
            // Only the latest verification result is kept; the amount and name are logged but not
            // passed on.
            rewardVerified = rewardVerify;
            AdLogger.info(TAG, "onRewardVerify:" + rewardVerify + "   " + rewardAmount + "  " + rewardName);
        }

        /**
         * Skipping clears any verification, so the following close reports no reward.
         */
        @Override
        public void onSkippedVideo() {
            //视频广告跳过回调
            rewardVerified = false;
        }

    }

    class ToutiaoDownloadListener implements TTAppDownloadListener {

        private ToutiaoDownloadListener() {
        }

        @Override
        public void onIdle() {
            //空闲
            AdLogger.verbose(TAG, "onIdle");
        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            AdLogger.verbose(TAG, "onDownloadActive: " + totalBytes + ", " + currBytes + ", " + fileName + ", " + appName);
            // Requiring currBytes above zero makes the toast wait for real progress. The toast
            // uses the application context saved by load.
            if (!downloadStarted && currBytes > 0) {
                downloadStarted = true;
                Toast.makeText(context, "开始下载" + appName, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            //整个文件下载完成
            AdLogger.verbose(TAG, "onDownloadFinished: " + totalBytes + ", " + fileName + ", " + appName);
        }

        /**
         * Failure and pause are only logged. downloadStarted stays set, so a resumed download
         * shows no second toast.
         */
        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            AdLogger.verbose(TAG, "onDownloadFailed：" + totalBytes + ", " + currBytes + ", " + fileName + ", " + appName);
        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            AdLogger.verbose(TAG, "onDownloadPaused: " + totalBytes + ", " + currBytes + ", " + fileName + ", " + appName);
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            // App安装完成回调
            AdLogger.verbose(TAG, "onInstalled: " + fileName + ", " + appName);
        }
    }
}
