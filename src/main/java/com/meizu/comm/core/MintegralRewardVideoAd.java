/*
 * Adapts one SDK MTGRewardVideoHandler. load checks its parameters, reports event 03, sets state
 * to 1 and initialises the SDK on the UI thread. After init succeeds, load creates the handler
 * once and calls its load method. The anonymous RewardVideoListener moves state to 3, 4 or 5,
 * reports events and forwards results to the caller's callback. show plays the ad only when state
 * is 3 and the handler reports ready.
 */
package com.meizu.comm.core;

import android.app.Activity;
import android.text.TextUtils;

import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;

public class MintegralRewardVideoAd extends BaseRewardVideoAd
{
    private static final String TAG = "MeiZuAds_" + MintegralRewardVideoAd.class.getSimpleName();

    /**
     * This is the raw caller callback with no wrapper, so every use checks it for null.
     */
    private AdEventCallback listener;
    private MTGRewardVideoHandler rewardVideoHandler;
    private String rewardId = "";

    /**
     * Called only from the init success path, so the handler is built after the SDK is
     * initialised. The listener attached here holds all the state transitions for this adapter.
     */
    private void createHandler(Activity activity, String blockId)
    {
        rewardVideoHandler = new MTGRewardVideoHandler(activity, blockId);
        rewardVideoHandler.setRewardVideoListener(new RewardVideoListener() {
            @Override
            public void onLoadSuccess(String s) { }

            @Override
            public void onVideoLoadSuccess(String s)
            {
                AdLogger.debug(TAG, "onVideoLoadSuccess");
                MintegralRewardVideoAd.this.state = 3;
                reportEvent("04");
                if(listener != null){
                    listener.onReady(rewardId);
                }
            }

            @Override
            public void onVideoLoadFail(String errorMsg)
            {
                AdLogger.debug(TAG, "onVideoLoadFail:" + errorMsg);
                state = 5;
                if(listener != null)
                {
                    listener.onFailed(rewardId, 100102, errorMsg);
                }
            }

            @Override
            public void onAdShow()
            {
                AdLogger.debug(TAG, "onAdShow");
                state = 4;
                reportEvent("05");
                if(listener != null){
                    listener.onPresent(rewardId, "Mintegral");
                    listener.onState(1);
                }
            }

            @Override
            public void onShowFail(String s) {
                AdLogger.debug(TAG, "onShowFail: " + s);
                state = 5;
                if(listener != null){
                    listener.onClose(rewardId);
                    listener.onState(2);
                }
            }

            @Override
            public void onVideoAdClicked(String s)
            {
                AdLogger.debug(TAG, "onVideoAdClicked: " + s);
                reportEvent("06");
                if(listener != null){
                    listener.onClick(rewardId);
                }
            }

            @Override
            public void onVideoComplete(String s) {
                AdLogger.debug(TAG, "onVideoComplete: " + s);
            }

            @Override
            public void onAdClose(boolean done, String reason, float arg2)
            {
                AdLogger.debug(TAG, "onAdClosed: " + done);
                reportEvent("07");
                // Event 08 follows 07 only when the SDK reports the playback done, and the same
                // flag goes to onFlag.
                if(done){
                    reportEvent("08");
                }
                if(listener != null){
                    listener.onFlag(rewardId, done);
                }
            }

            @Override
            public void onEndcardShow(String s) {
                AdLogger.debug(TAG, "onEndcardShow: " + s);
            }
        });
    }

    private void reportEvent(String event)
    {
        EventReporter.EventBuilder builder = new EventReporter.EventBuilder()
                .setEventCode(event)
                .setPlacementId(getRequest().getBlockId())
                .setSupplierId(getRequest().getSupplierId())
                .setSdkVersion("10.2.4");

        // Events 03 and 04 are reported with an empty block id; all other events carry rewardId.
        if(event.equals("03") || event.equals("04")) {
            builder.setBlockId("");
        }else{
            builder.setBlockId(rewardId);
        }
        EventReporter.getInstance().report(builder);
    }

    @Override
    public void show(Activity activity, String appKey, String blockId)
    {
        AdLogger.info(TAG, "Mintegral showAd: "+ blockId);
        // rewardId takes the caller's id as given, including null, and later callbacks echo it
        // back.
        rewardId = blockId;
        // All three conditions must hold: state 3, an existing handler, and the handler reporting
        // ready. Otherwise state becomes 5 and the caller gets onClose and onState(2).
        if(state != 3 || rewardVideoHandler == null || !rewardVideoHandler.isReady())
        {
            AdLogger.warn(TAG, "No ready but call show()");
            state = 5;
            AdEventCallback callback = listener;
            if (callback != null) {
                callback.onClose(rewardId);
                callback.onState(2);
            }
        }else{
            rewardVideoHandler.show("1");
            reportEvent("14");
        }
    }

    @Override
    public void load(final Activity activity, String appKey, final String blockId,  final String appSecret, AdEventCallback listener)
    {
        AdLogger.info(TAG, "preload Mintegral : [appKey=" + appKey
                + ",blockId=" + blockId
                + ",appSecret=" + appSecret
                + "]");
        this.listener = listener;

        // Checks run in the order blockId, appKey, appSecret, activity. The first missing value is
        // reported with code 4001 and the rewardId left by the last show, which is "" before any
        // show.
        if (TextUtils.isEmpty(blockId)){
            state = 5;
            String err = ErrorMessages.emptyParamMessage("blockId");
            AdLogger.warn(TAG, err);
            notifyNoAd(this.listener, rewardId, 4001, err);
            return;
        }else if(TextUtils.isEmpty(appKey)){
            state = 5;
            String err = ErrorMessages.emptyParamMessage("appKey");
            AdLogger.warn(TAG, err);
            notifyNoAd(this.listener, rewardId, 4001, err);
            return;
        }else if(TextUtils.isEmpty(appSecret)){
            state = 5;
            String err = ErrorMessages.emptyParamMessage("appSecret");
            AdLogger.warn(TAG, err);
            notifyNoAd(this.listener, rewardId, 4001, err);
            return;
        }
        if(activity == null) {
            String err = ErrorMessages.emptyParamMessage("activity");
            AdLogger.warn(TAG, err);
            notifyNoAd(this.listener, rewardId, 4001, err);
            return;
        }

        // Event 03 is reported and state set to 1 before the asynchronous init, so state stays 1
        // until an SDK callback changes it.
        reportEvent("03");
        state = 1;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Init receives the appKey field filled by setAdInfo rather than the load
                // parameter, so setAdInfo must run before load.
                MintegralSdkHelper.getInstance().initSdk(activity.getApplicationContext(), MintegralRewardVideoAd.this.appKey, appSecret, new SdkInitCallback() {
                    @Override
                    public void onSuccess() {
                        // The handler is built once and then reused across loads with its original
                        // activity and blockId.
                        if (rewardVideoHandler == null) {
                            createHandler(activity, blockId);
                        }
                        rewardVideoHandler.load();
                    }

                    @Override
                    public void onFailure(int errCode, String msg) {
                        // An init failure ends the load with code 100104 and state 5.
                        state = 5;
                        notifyNoAd(MintegralRewardVideoAd.this.listener, rewardId, 100104, msg);
                    }
                });
            }
        });
    }

    @Override
    public String getSourceName() {
        return "Mintegral";
    }

    @Override
    public boolean isAvailable() {
        return MintegralSdkHelper.isAvailable();
    }
}
