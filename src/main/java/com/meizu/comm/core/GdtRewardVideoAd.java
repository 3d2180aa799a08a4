/*
 * Drives one SDK RewardVideoAD. load checks its inputs, reuses a cached ad that is still unshown
 * and unexpired, and otherwise creates the SDK object once and calls loadAD. GdtVideoListener
 * receives the SDK callbacks, updates state, reports events and forwards everything through
 * DelegatingCallback to the caller. show proceeds only when state is 3, then runs showLoadedAd on
 * the main thread. The showRequested flag lets onError tell a load failure from a playback
 * failure.
 */
package com.meizu.comm.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

public class GdtRewardVideoAd extends BaseRewardVideoAd
{
    /**
     * Wraps the caller's callback and logs each event. onFailed and onClose also set state to 5,
     * so every failure path, including those raised from show, marks this adapter failed before
     * the caller hears of it.
     */
    class DelegatingCallback implements AdEventCallback{

        private AdEventCallback delegate;

        private DelegatingCallback(AdEventCallback delegate){
            this.delegate = delegate;
        }

        @Override
        public void onFailed(String blockId, int errorCode, String msg) {
            AdLogger.warn(TAG, "onNoAd->" + errorCode + " " + msg);
            state = 5;
            // Reading the delegate into a local makes the null check and the call use the same
            // reference.
            AdEventCallback tc = delegate;
            if(tc != null)
                tc.onFailed(blockId, errorCode, msg);
        }

        @Override
        public void onPresent(String blockId, String sdkName) {
            AdLogger.info(TAG, "onVideoStarted->" + sdkName);
            AdEventCallback tc = delegate;
            if(tc != null)
                tc.onPresent(blockId, sdkName);
        }

        @Override
        public void onFlag(String blockId, boolean complete) {
            AdLogger.info(TAG, "onVideoFinished,reward:" + complete);
            AdEventCallback tc = delegate;
            if(tc != null)
                tc.onFlag(blockId, complete);
        }

        @Override
        public void onClick(String blockId) {
            AdLogger.info(TAG, "onVideoClicked->" + blockId);

            AdEventCallback tc = delegate;
            if(tc != null)
                tc.onClick(blockId);
        }

        @Override
        public void onClose(String blockId) {
            AdLogger.warn(TAG, "onPlayFailed->" + blockId);
            state = 5;
            AdEventCallback tc = delegate;
            if(tc != null)
                tc.onClose(blockId);
        }

        @Override
        public void onState(int code) {
            AdEventCallback tc = delegate;
            if(tc != null)
                tc.onState(code);
        }

        @Override
        public void onReady(String blockId) {
            AdLogger.info(TAG, "onAdLoaded");
            AdEventCallback tc = delegate;
            if(tc != null)
                tc.onReady(blockId);
        }
    }

    private static final String TAG = "MeiZuAds_" + GdtRewardVideoAd.class.getSimpleName();

    private RewardVideoAD rewardVideoAd;
    private DelegatingCallback listener;
    private GdtVideoListener adListener;

    /**
     * Passed back as the id in every callback. It stays empty until show assigns it, so failures
     * during the first load report "".
     */
    private String rewardId = "";
    /**
     * Set true by show and false by load, which tells onError which phase an SDK error belongs to.
     */
    private boolean showRequested = false;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    class GdtVideoListener implements RewardVideoADListener
    {
        /**
         * Set by onReward and consumed by onADClose, then cleared so a reward does not carry over
         * to the next playback of this listener.
         */
        private boolean rewarded = false;

        private GdtVideoListener() {}

        @Override
        public void onADClick() {
            reportEvent("06");
            // listener is the DelegatingCallback created in load, so SDK callbacks assume load has
            // already run.
            listener.onClick(rewardId);
        }

        @Override
        public void onADClose() {
            reportEvent("07");
            listener.onFlag(rewardId, rewarded);
            rewarded = false;
        }

        @Override
        public void onADExpose() {
            reportEvent("05");
            // Once exposed, state leaves 3, so a second show call is refused by the state check in
            // show.
            state = 4;
            listener.onPresent(rewardId, getSourceName());
            listener.onState(1);
        }

        @Override
        public void onADLoad() {
            state = 3;
            reportEvent("04");
            listener.onReady(rewardId);
        }

        @Override
        public void onADShow() {
            AdLogger.verbose(TAG, "onAdShow");
        }

        @Override
        public void onError(AdError adError) {
            // Example: if loadAD fails before any show, the caller gets onFailed with code 100102.
            // If an error arrives after show, the caller gets onClose followed by onState(2).
            if(showRequested) {
                AdLogger.warn(TAG, "SHOW ERROR->" + adError.getErrorCode() + " " + adError.getErrorMsg());
                listener.onClose(rewardId);
                listener.onState(2);
            }else{
                AdLogger.warn(TAG, "ERROR->" + adError.getErrorCode() + " " + adError.getErrorMsg());
                listener.onFailed(rewardId, 100102, adError.getErrorMsg());
            }
        }

        @Override
        public void onReward() {
            reportEvent("08");
            rewarded = true;
        }

        @Override
        public void onVideoCached() {
            AdLogger.verbose(TAG, "onVideoCached");
        }

        @Override
        public void onVideoComplete() {
        }
    }

    private void reportEvent(String event){
        EventReporter.EventBuilder builder = new EventReporter.EventBuilder()
                .setEventCode(event)
                .setPlacementId(getRequest().getBlockId())
                .setSupplierId(getRequest().getSupplierId())
                .setSdkVersion(AdNetworks.AdNetworkNames.version);

        // Events 03 and 04 are reported with an empty block id; every other event carries
        // rewardId.
        if(event.equals("03") || event.equals("04")) {
            builder.setBlockId("");
        }else{
            builder.setBlockId(rewardId);
        }
        EventReporter.getInstance().report(builder);
    }

    private boolean isExpired(){
        // Returns false when no ad exists, so the null case is never treated as expired; show
        // guards against it separately.
        if (rewardVideoAd == null) {
            AdLogger.warn(TAG, "rewardVideo null");
            return false;
        }
        // treat the ad as expired one second before its deadline
        return SystemClock.elapsedRealtime() >= rewardVideoAd.getExpireTimestamp() - 1000;
    }

    @Override
    public void show(Activity activity, String appKey, final String blockId)
    {
        showRequested = true;
        rewardId = blockId == null? "" : blockId;
        // Calling show before a successful load, or after the ad was exposed (state 4), closes at
        // once. listener is null if load was never called.
        if (state != 3 || null == rewardVideoAd) {
            AdLogger.warn(TAG, "call show() but not ready");
            if (listener != null) {
                listener.onClose(blockId);
                listener.onState(2);
            }
            return;
        }
        // The SDK's show runs on the main thread, so calls from other threads are posted there.
        if(Looper.getMainLooper() == Looper.myLooper()){
            showLoadedAd();
        }else{
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showLoadedAd();
                }
            });
        }
    }

    private void showLoadedAd(){
        // A loaded ad can be shown only once, and the caller must call load again to get a new
        // one.
        if (rewardVideoAd.hasShown()) {
            AdLogger.warn(TAG,"once loadAd but show again.");
            listener.onClose(rewardId);
            listener.onState(2);
            return;
        }

        if(isExpired()){
            AdLogger.warn(TAG, "Expired ad");
            listener.onClose(rewardId);
            listener.onState(2);
            return;
        }

        // Event 14 is reported only when showAD returns normally; any throwable becomes onClose
        // plus onState(2).
        try {
            rewardVideoAd.showAD();
            reportEvent("14");
        } catch (Throwable e) {
            AdLogger.warn(TAG, "Unknown error: " + e);
            listener.onClose(rewardId);
            listener.onState(2);
        }
    }

    @Override
    public void load(Activity activity, String appKey, String blockId, String appSecret, AdEventCallback listener)
    {
        AdLogger.info(TAG, "preload GDT : [appKey=" + appKey +",blockId=" + blockId + "]");
        // Each load installs a fresh wrapper around the new caller, and GdtVideoListener reads
        // this field, so later SDK callbacks reach the latest caller.
        this.listener = new DelegatingCallback(listener);
        showRequested = false;

        if(null == activity) {
            state = 5;
            String err = ErrorMessages.emptyParamMessage("activity");
            this.listener.onFailed(rewardId, 4001, err);
            return;
        }else if(TextUtils.isEmpty(appKey)){
            state = 5;
            String err = ErrorMessages.emptyParamMessage("appKey");
            this.listener.onFailed(rewardId, 4001, err);
            return;
        }else if(TextUtils.isEmpty(blockId)){
            state = 5;
            String err = ErrorMessages.emptyParamMessage("blockId");
            this.listener.onFailed(rewardId, 4001, err);
            return;
        }

        // Fast path: an already-loaded ad that is unshown and unexpired reports 03 and 04 and
        // signals onReady without calling the SDK.
        if(rewardVideoAd != null && state == 3)
        {
            if (!rewardVideoAd.hasShown() && !isExpired()) {
                reportEvent("03");
                reportEvent("04");
                this.listener.onReady(rewardId);
                return;
            }
        }

        state = 1;
        reportEvent("03");
        try{
            GdtSdkHelper.initSdk(activity, appKey);
            // The SDK object is created once with the first activity and blockId, and later loads
            // call loadAD on that same object.
            if(null == rewardVideoAd){
                adListener = new GdtVideoListener();
                rewardVideoAd = new RewardVideoAD(activity, blockId, adListener);
            }
            rewardVideoAd.loadAD();
        }catch(Throwable e){
            state = 5;
            this.listener.onFailed(rewardId, 100101, "Unknown error: " + e);
        }
    }

    @Override
    public String getSourceName() {
        return "GDT";
    }

    @Override
    public boolean isAvailable() {
        return GdtSdkHelper.isAvailable(AdSession.appContext);
    }
}
