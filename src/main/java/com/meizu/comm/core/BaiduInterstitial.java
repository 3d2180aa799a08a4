package com.meizu.comm.core;

import android.app.Activity;

import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;

/**
 * Adapts the Baidu interstitial SDK. preload validates its inputs and reports "03", then on the UI
 * thread initialises the SDK and loads a fresh InterstitialAd, whose BaiduAdListener moves state
 * and forwards events to the AdPlatformCallback. showAd works only after the load has reached
 * onAdReady; otherwise it reports failure 1002. Every stat report reads getConfig(), so setAdInfo
 * must be called first.
 */
public class BaiduInterstitial extends BaseInterstitial {
    private static String TAG = "MeiZuAds_" + BaiduInterstitial.class.getSimpleName();
    private static String PLATFORM_NAME = "Baidu";
    private AdPlatformCallback listener;
    private InterstitialAd ad;
    private String ourBlockId;

    private void reportStat(String step) {
        EventReporter.EventBuilder data = new EventReporter.EventBuilder()
                .setEventCode(step)
                .setPlacementId(this.getConfig().getBlockId())
                .setSupplierId(this.getConfig().getSupplierId())
                .setSdkVersion("5.8.1");
        // Events "03" and "04" are reported with an empty block ID; all others carry the
        // ourBlockId from the latest preload or showAd.
        String realOurBlockId = step.equals("03") || step.equals("04") ? "" : ourBlockId;
        data.setBlockId(realOurBlockId);
        EventReporter.getInstance().report(data);
    }

    private void notifyError(AdPlatformCallback callback, String blockId, int errorCode, String errorMsg) {
        // Unlike the base class helper, this one also marks the adapter failed (state 5) before
        // notifying.
        state = 5;
        if (callback != null)
            callback.onAdFailed(blockId, errorCode, errorMsg);
    }

    @Override
    public void showAd(final Activity activity, final String thirdBlockId, final String ourBlockId){
        AdLogger.info(TAG, "Baidu show : " + ourBlockId);
        this.ourBlockId = ourBlockId;
        if(activity==null){
            notifyError(listener, this.ourBlockId, 1002, "Activity is null");
            return;
        }
        // "14" is reported before the readiness check, so it is sent even when the ad turns out
        // not to be ready.
        reportStat("14");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Readiness is checked on the UI thread, where preload creates the ad. ad stays
                // null until preload's UI task has run.
                if(ad != null && ad.isAdReady()){
                    ad.showAd(activity);
                } else {
                    AdLogger.warn(TAG, "No ready but call show()");
                    notifyError(listener, BaiduInterstitial.this.ourBlockId, 1002, "No ready but call show()");
                }
            }
        });
    }

    @Override
    public void preload(final Activity activity, final String appKey, final String thirdBlockId, String appSecret, final String ourBlockId, AdPlatformCallback callback) {
        AdLogger.info(TAG, "preload Baidu : [appkey = " + appKey + "thirdBlockId = " + thirdBlockId + "]");
        listener = callback;
        this.ourBlockId = ourBlockId;
        // 校验参数, 广告位ID取自配置
        boolean hasError = checkParam(listener, this.ourBlockId, 1, appKey)
                || checkParam(listener, this.ourBlockId, 3, this.thirdBlockId)
                || checkActivity(listener, this.ourBlockId, activity);
        // The thirdBlockId check reads the field set by setAdInfo, not the thirdBlockId argument,
        // and the load below uses the same field. A validation failure sets state 5 here.
        if (hasError) {
            // 校验失败
            state = 5;
            return;
        }
        //上报事件
        state = 1;
        reportStat("03");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BaiduSdkHelper.getInstance().initSdk(activity, appKey);
                // Each preload builds a new InterstitialAd, replacing any previous one and its
                // listener.
                ad = new InterstitialAd(activity, BaiduInterstitial.this.thirdBlockId);
                ad.setListener(new BaiduAdListener());
                ad.loadAd();
            }
        });
    }

    @Override
    public boolean isAvailable() {
        return BaiduSdkHelper.isAvailable(AdSession.appContext);
    }

    class BaiduAdListener implements InterstitialAdListener {
        private BaiduAdListener() {
        }

        @Override
        public void onAdReady() {
            AdLogger.info(TAG, "onAdReady");
            reportStat("04");
            state = 3;
            if(listener != null){
                listener.onAdLoaded(ourBlockId);
            }
        }

        @Override
        public void onAdPresent() {
            AdLogger.info(TAG, "onAdPresent");
            reportStat("05");
            if(listener != null)
                listener.onAdShown(ourBlockId, PLATFORM_NAME);
        }

        @Override
        public void onAdClick(InterstitialAd interstitialAd) {
            AdLogger.info(TAG, "onAdClick");
            reportStat("06");
            if(listener != null){
                listener.onAdClicked(ourBlockId);
            }
        }

        @Override
        public void onAdDismissed() {
            AdLogger.info(TAG, "onAdClosed");
            reportStat("07");
            // For Baidu, dismissal rather than presentation sets state 4.
            state = 4;
            if(listener != null){
                listener.onAdClosed(ourBlockId);
            }
        }

        @Override
        public void onAdFailed(String reason) {
            AdLogger.warn(TAG, "onAdFailed : " + reason);
            // Load failures use code 100102 together with the SDK's reason text.
            notifyError(listener, ourBlockId, 100102, reason);
        }
    }
}
