/*
 * Adapts the SDK's shared WindRewardedVideoAd. load checks its inputs, remembers the placement,
 * sets state to 1 and posts loadSigmobAd to the main thread. loadSigmobAd initialises the SDK,
 * attaches a SigmobVideoListener and requests an ad. That listener sets state, reports events and
 * forwards results to the caller's callback. show posts to the main thread and plays the ad only
 * if the SDK reports the saved placementId ready.
 */
package com.meizu.comm.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.MainThread;
import android.text.TextUtils;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.rewardedVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;

public class SigmobRewardVideoAd extends BaseRewardVideoAd
{
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private AdEventCallback listener;

    /**
     * Stays null until show assigns it, so callbacks fired before any show pass a null id.
     */
    private String rewardId;
    /**
     * Built on the first load and reused by later loads and by show, so it keeps the first blockId
     * it was given.
     */
    private WindRewardAdRequest adRequest;
    /**
     * Saved by load so that show can ask the SDK whether this placement is ready.
     */
    private String placementId;

    /**
     * Runs on the main thread. It installs a new SigmobVideoListener on the shared SDK object each
     * time, then loads the request.
     */
    @MainThread
    private void loadSigmobAd(Activity activity, String appSecret, String appKey, String blockId)
    {
        SigmobSdkHelper.getInstance().initSdk(activity.getApplication(), appSecret, appKey);
        WindRewardedVideoAd sigmobVideoAd = WindRewardedVideoAd.sharedInstance();
        sigmobVideoAd.setWindRewardedVideoAdListener(new SigmobVideoListener());

        if(adRequest == null) {
            adRequest = new WindRewardAdRequest(blockId, "User123", null);
        }
        sigmobVideoAd.loadAd(adRequest);
    }

    private void reportEvent(String event)
    {
        EventReporter.EventBuilder builder = new EventReporter.EventBuilder()
                .setEventCode(event)
                .setPlacementId(getRequest().getBlockId())
                .setSupplierId(getRequest().getSupplierId())
                .setSdkVersion("2.20.0");

        if(event.equals("03") || event.equals("04")) {
            builder.setBlockId("");
        }else{
            builder.setBlockId(rewardId);
        }
        EventReporter.getInstance().report(builder);
    }

    @Override
    public void show(final Activity activity, String thirdBlockId, final String rewardId)
    {
        this.rewardId = rewardId;
        // The catch covers only a failure to post; exceptions thrown inside run are not caught
        // here.
        try {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    WindRewardedVideoAd sigmobVideoAd = WindRewardedVideoAd.sharedInstance();
                    // Readiness is decided only by the SDK for placementId, so show does not read
                    // state.
                    if (sigmobVideoAd.isReady(placementId)) {
                        sigmobVideoAd.show(activity, adRequest);
                        reportEvent("14");
                    } else {
                        // When the ad is not ready, state becomes 5 and the caller gets onClose
                        // plus onState(2), the same outcome as a failed post.
                        state = 5;
                        if (listener != null) {
                            listener.onClose(SigmobRewardVideoAd.this.rewardId);
                            listener.onState(2);
                        }
                    }
                }
            });
        }catch(Throwable e){
            e.printStackTrace();
            state = 5;
            AdEventCallback tc = listener;
            if(tc != null) {
                tc.onClose(this.rewardId);
                tc.onState(2);
            }
        }
    }

    @Override
    public void load(final Activity activity, final String appKey, final String blockId, final String appSecret, AdEventCallback listener)
    {
        String TAG = "MeiZuAds_SigMobVideo";
        AdLogger.info(TAG, "SigMob preload : [appKey=" + appKey
                + ", blockId=" + blockId
                + ", appSecret(AppId)=" + appSecret
                + "]");
        this.listener = listener;

        String err;
        // Checks run in the order blockId, appKey, appSecret, activity. The first missing value is
        // reported with code 4001 and the current, possibly null, rewardId.
        if (TextUtils.isEmpty(blockId)){
            state = 5;
            err = ErrorMessages.emptyParamMessage("blockId");
            AdLogger.warn(TAG, err);
            notifyNoAd(this.listener, rewardId, 4001, err);
            return;
        }else if(TextUtils.isEmpty(appKey)){
            state = 5;
            err = ErrorMessages.emptyParamMessage("appKey");
            AdLogger.warn(TAG, err);
            notifyNoAd(this.listener, rewardId, 4001, err);
            return;
        }else if(TextUtils.isEmpty(appSecret)){
            state = 5;
            err = ErrorMessages.emptyParamMessage("appSecret");
            AdLogger.warn(TAG, err);
            notifyNoAd(this.listener, rewardId, 4001, err);
            return;
        }
        if(activity == null) {
            err = ErrorMessages.emptyParamMessage("activity");
            AdLogger.warn(TAG, err);
            notifyNoAd(this.listener, rewardId, 4001, err);
            return;
        }

        // placementId and state are set before the post, so state reads 1 while the load is still
        // queued.
        placementId = blockId;
        state = 1;
        this.reportEvent("03");

        try{
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadSigmobAd(activity, appSecret, appKey, blockId);
                }
            });
        }catch(Throwable e){
            // A failed post ends the load with code 4002, an empty id and state 5.
            e.printStackTrace();
            state = 5;
            AdEventCallback l = this.listener;
            if(l != null) {
                l.onFailed("", 4002, "Unknown error: " + e.getMessage());
            }
        }
    }

    @Override
    public String getSourceName() {
        return "Sigmob";
    }

    @Override
    public boolean isAvailable() {
        return SigmobSdkHelper.isAvailable();
    }

    /**
     * Each SDK event updates state, reports an event and forwards to listener. Load results carry
     * an empty id, and playback results carry rewardId.
     */
    class SigmobVideoListener implements WindRewardedVideoAdListener
    {
        private static final String TAG = "MeiZuAds_SigMobVideo";

        private SigmobVideoListener() {}

        @Override
        public void onVideoAdLoadSuccess(String placementId)
        {
            AdLogger.info(TAG, "SigMob: video ad loadAd success.");
            // Load success sets state 3 and reports 04 before onReady, so the caller sees the
            // event already recorded.
            state = 3;
            reportEvent("04");
            if(listener != null){
                listener.onReady("");
            }
        }

        @Override
        public void onVideoAdLoadError(WindAdError windAdError, String placementId)
        {
            AdLogger.warn(TAG, "SigMob: video ad loadAd error: " + windAdError.toString());
            state = 5;
            if(listener != null){
                listener.onFailed("", 100102, windAdError.toString());
            }
        }

        @Override
        public void onVideoAdPlayStart(String placementId)
        {
            AdLogger.info(TAG, "SigMob: video ad play start.");
            reportEvent("05");
            if(listener != null){
                listener.onPresent(rewardId, getSourceName());
            }
        }

        @Override
        public void onVideoAdPlayEnd(String placementId)
        {
            AdLogger.debug(TAG, "SigMob: video ad play end: " + placementId);
        }

        @Override
        public void onVideoAdPlayError(WindAdError windAdError, String placementId) {
            AdLogger.warn(TAG, "SigMob: video ad play error: " + windAdError.toString());
            // A playback error sets state 5 and reports it to the caller as onClose plus
            // onState(2), matching show's not-ready path.
            state = 5;
            if(listener != null){
                listener.onClose(rewardId);
                listener.onState(2);
            }
        }

        @Override
        public void onVideoAdClicked(final String placementId)
        {
            AdLogger.debug(TAG, "SigMob: video ad clicked.");
            reportEvent("06");
            if(listener != null){
                listener.onClick(rewardId);
            }
        }

        @Override
        public void onVideoAdClosed(final WindRewardInfo windRewardInfo, final String placementId)
        {
            AdLogger.info(TAG, "SigMob: video ad closed: " + windRewardInfo);
            // Closing sets state 4 and reports 07, then 08 only if the SDK reports the playback
            // complete. Example: a skipped video gives onFlag(rewardId, false) and then
            // onState(1).
            state = 4;
            boolean complete = windRewardInfo.isComplete();

            reportEvent("07");
            if(complete)
                reportEvent("08");
            if(listener != null) {
                listener.onFlag(rewardId, complete);
                listener.onState(1);
            }
        }

        @Override
        public void onVideoAdPreLoadSuccess(String placementId) {

            AdLogger.debug(TAG, "SigMob: video ad preload success: " + placementId);
        }

        @Override
        public void onVideoAdPreLoadFail(String placementId)
        {
            AdLogger.warn(TAG, "SigMob: video ad preload failed: " + placementId);
            // A failed preload is handled like a load error: state 5 and onFailed with code
            // 100102.
            state = 5;
            if(listener != null){
                listener.onFailed("", 100102, "TP-Error: " + placementId);
            }
        }
    }
}
