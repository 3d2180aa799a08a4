package com.meizu.comm.core;

import android.app.Activity;
import android.os.Looper;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;

/**
 * Adapts the GDT unified interstitial SDK in full-screen mode. preload validates its inputs,
 * initialises the SDK, creates one UnifiedInterstitialAD and calls loadFullScreenAD; showAd later
 * calls showFullScreenAD on the main thread. GdtVideoAdListener turns SDK callbacks into state
 * changes, stat reports and AdPlatformCallback events. Apart from those load and show calls and
 * the log tag, the flow matches GdtInterstitial. setAdInfo must run before preload because every
 * stat report reads getConfig().
 */
public class GdtVideoInterstitial extends BaseInterstitial {

    private static final String SDK_VERSION = AdNetworks.AdNetworkNames.version;
    private AdPlatformCallback listener;
    /**
     * The private thirdBlockId hides the inherited field, so the base class's getName keeps using
     * the value set by setAdInfo.
     */
    private String gdtAppId = "", thirdBlockId = "", ourBlockId = "";
    private UnifiedInterstitialAD ad;
    private GdtVideoAdListener adListener;

    @Override
    public void showAd(final Activity activity, String appId, final String ourBlockId) {
        AdLogger.info("MeiZuAds_GDTVideoInterstitial", "GDT show: " + appId + " " + ourBlockId);
        // 校验参数
        if (checkParam(listener, this.ourBlockId, 2, ourBlockId)) {
            // A failed check reports against the previously stored ourBlockId and returns before
            // the field is overwritten.
            return;
        }

        this.ourBlockId = ourBlockId;

        // 展示, 在UI线程中运行
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // On the main looper the ad is shown synchronously; from any other thread the work is
            // posted to the activity's UI thread.
            showFullScreen(activity);
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showFullScreen(activity);
                }
            });
        }
    }

    private void showFullScreen(Activity activity) {
        try {
            if (ad != null) {
                // 视频插屏
                if (ad.getAdPatternType() == 2) {
                    AdLogger.debug("MeiZuAds_GDTVideoInterstitial", "当前插屏广告的类型为视频插屏...");
                    // Before a video ad (pattern type 2) is shown, it gets muted auto-play,
                    // detail-page click-through and no user controls. Only the media listener's
                    // error hook does anything: it marks state 5 and reports failure 1002.
                    VideoOption videoOption = new VideoOption.Builder()
                            .setAutoPlayPolicy(1)
                            .setAutoPlayMuted(true) // 自动播放时为静音
                            .setEnableDetailPage(true) // 开启视频点击跳转
                            .setEnableUserControl(false)
                            .build();
                    // 配置视频广告参数
                    ad.setVideoOption(videoOption);
                    // 配置播放器相关配置
                    ad.setVideoPlayPolicy(1);
                    ad.setMediaListener(new UnifiedInterstitialMediaListener() {
                        @Override
                        public void onVideoInit() {
                        }

                        @Override
                        public void onVideoLoading() {
                        }

                        @Override
                        public void onVideoReady(long l) {
                        }

                        @Override
                        public void onVideoStart() {
                        }

                        @Override
                        public void onVideoPause() {
                        }

                        @Override
                        public void onVideoComplete() {
                        }

                        @Override
                        public void onVideoError(com.qq.e.comm.util.AdError adError) {
                            AdLogger.error("MeiZuAds_GDTVideoInterstitial", "GDT interstitial video error: " + adError);
                            state = 5;
                            if (listener != null) {
                                listener.onAdFailed(ourBlockId, 1002, "GDT interstitial video error.");
                            }
                        }

                        @Override
                        public void onVideoPageOpen() {

                        }

                        @Override
                        public void onVideoPageClose() {

                        }
                    });
                }
                // The "14" stat follows showFullScreenAD, so it is skipped if that call throws.
                ad.showFullScreenAD(activity);
                //统计
                reportStat("14");
            } else {
                // ad is null when preload never got past validation; this is reported as failure
                // 1002.
                state = 5;
                if (listener != null)
                    listener.onAdFailed(ourBlockId, 1002, "GDT interstitial object is null.");
            }
        } catch (Throwable e) {
            // Throwables are caught, so an exception during show becomes state 5 and a 1002
            // failure instead of propagating.
            e.printStackTrace();
            state = 5;
            if (listener != null)
                listener.onAdFailed(ourBlockId, 1002, "Unknown error: " + e.getMessage());
        }
    }

    @Override
    public void preload(final Activity activity, final String appId, final String blockId, String secret, final String ourBlockId,
                        AdPlatformCallback callback) {
        AdLogger.info("MeiZuAds_GDTVideoInterstitial", "preload GDT(2.0) : [appKey=" + appId
                + ",blockId=" + blockId + ",ourBlockId=" + ourBlockId + "]");

        listener = callback;
        this.ourBlockId = ourBlockId;
        // 校验参数
        boolean hasError = checkParam(listener, ourBlockId, 2, ourBlockId)
                || checkParam(listener, ourBlockId, 1, appId)
                || checkParam(listener, ourBlockId, 3, blockId)
                || checkActivity(listener, ourBlockId, activity);

        // Validation reads the ourBlockId parameter directly and stops at the first failed check.
        // Unlike Baidu, a failure does not set state 5.
        if (hasError) {
            // 校验失败
            return;
        }

        // 预拉取，初始化状态
        gdtAppId = appId;
        thirdBlockId = blockId;
        reportStat("03");
        // 开始预拉取
        state = 1;
        GdtSdkHelper.initSdk(activity, gdtAppId);
        // Reusing an existing ad keeps the first preload's activity and block ID for every later
        // full-screen load.
        if (ad == null) {
            adListener = new GdtVideoAdListener();
            ad = new UnifiedInterstitialAD(activity, thirdBlockId, adListener);
        }
        ad.loadFullScreenAD();
    }

    private void reportStat(String step) {
        EventReporter.EventBuilder data = new EventReporter.EventBuilder()
                .setEventCode(step)
                .setPlacementId(this.getConfig().getBlockId())
                .setSupplierId(this.getConfig().getSupplierId())
                .setSdkVersion(SDK_VERSION);
        // The block ID is blanked for "03" and "04" only.
        String realOurBlockId = step.equals("03") || step.equals("04") ? "" : ourBlockId;
        data.setBlockId(realOurBlockId);
        EventReporter.getInstance().report(data);
    }

    @Override
    public boolean isAvailable() {
        return GdtSdkHelper.isAvailable(AdSession.appContext);
    }

    class GdtVideoAdListener implements UnifiedInterstitialADListener {

        @Override
        public void onADReceive() {
            AdLogger.info("MeiZuAds_GDTVideoInterstitial", "GDT #onADReceive.");
            // Loaded state 3 is set before the "04" report and the onAdLoaded callback.
            state = 3;
            reportStat("04");
            if (listener != null) {
                listener.onAdLoaded(ourBlockId);
            }
        }

        @Override
        public void onVideoCached() {
            AdLogger.debug("MeiZuAds_GDTVideoInterstitial", "GDT #onVideoCached.");
        }

        @Override
        public void onNoAD(AdError error) {
            AdLogger.error("MeiZuAds_GDTVideoInterstitial", "GDT errorcode： " + error.getErrorCode() + "   " + error.getErrorMsg());
            // No-ad failures carry code 100102 and a message of the form "code:<n>
            // message:<text>" built from the SDK error.
            state = 5;
            if (listener != null) {
                listener.onAdFailed(ourBlockId, 100102,
                        "code:" + error.getErrorCode() + "   message:" + error.getErrorMsg());
            }
        }

        @Override
        public void onADOpened() {
            AdLogger.info("MeiZuAds_GDTVideoInterstitial", "GDT #onADOpened.");
            // Opening moves state to 4; the "05" stat comes from onADExposure instead.
            state = 4;
            if(listener != null)
                listener.onAdShown(ourBlockId, "GDT");
        }

        @Override
        public void onADExposure() {
            AdLogger.info("MeiZuAds_GDTVideoInterstitial", "GDT #onADExposure.");
            reportStat("05");
        }

        @Override
        public void onADClicked() {
            AdLogger.info("MeiZuAds_GDTVideoInterstitial", "GDT #onADClicked.");
            reportStat("06");
            if (listener != null) {
                listener.onAdClicked(ourBlockId);
            }
        }

        @Override
        public void onADLeftApplication() {

        }

        @Override
        public void onADClosed() {
            AdLogger.info("MeiZuAds_GDTVideoInterstitial", "GDT #onADClosed.");
            // Closing reports "07" without changing state.
            reportStat("07");
            if (listener != null) {
                listener.onAdClosed(ourBlockId);
            }
        }
    }

}
