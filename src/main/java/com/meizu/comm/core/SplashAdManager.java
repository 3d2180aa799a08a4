/*
 * Loads and shows a Toutiao splash ad through the ByteDance open ad SDK for one placement. preload
 * validates its inputs, then on the main thread initializes the SDK and requests a splash ad; the
 * load listener keeps the ad and moves state to 3, which show requires before adding the ad view
 * to the container. Once shown, the interaction listener ends the ad by skip or time-over, each
 * stopping the custom countdown and the 5000 ms fallback runnable and passing a dismiss reason to
 * the PlatformAdListener. A custom adView, when set, suppresses the SDK countdown, drives a local
 * countdown and acts as a skip button.
 */
package com.meizu.comm.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.MainThread;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;

import java.util.concurrent.atomic.AtomicInteger;

public class SplashAdManager extends BaseSplashAdapter {
    private static final String TAG = "MeiZuAds_" + SplashAdManager.class.getSimpleName();
    /**
     * Local countdown, started only when a custom adView exists and stopped on skip, time-over and
     * destroy.
     */
    private CountDownThread countdownTimer;
    private Handler handler = new Handler(Looper.getMainLooper());
    private Activity activity;
    private TTSplashAd splashAd;
    private TTAdNative ttAdNative;
    private TTAdManager ttAdManager;
    private PlatformAdListener callback;
    private SplashInteractionListener interactionListener;

    // 开屏广告超时的保底回调
    private Runnable timeoutRunnable;

    /**
     * Retries left for the express-size fallback; reset to 1 at the start of each preload run.
     */
    private AtomicInteger retryCount = new AtomicInteger(1);
    /**
     * Starts true and is cleared on error 40029; nothing sets it back, so later loads on this
     * instance leave out the express size.
     */
    private volatile boolean useExpressSize = true;
    private String ourBlockId;
    private String thirdPartyBlockId;

    @Override
    public boolean isAvailable() {
        return ToutiaoSdkHelper.isAvailable();
    }

    @Override
    public void preload(final Activity activity,
                        final String appKey,
                        final String appSecret,
                        final String blockId,
                        String ourBlockId,
                        PlatformAdListener listener) {
        AdLogger.info(TAG, "ToutiaoSplash preload: [appKey=" + appKey + ",blockId=" + blockId + "]");
        this.callback = listener;

        // Inputs are checked in the order appKey, blockId, activity, ourBlockId; the first failure
        // reports 10002 and stops before any field is stored or state is set to 1.
        if (TextUtils.isEmpty(appKey)) {
            reportError(callback, ourBlockId, 10002, "appKey is empty");
            return;
        }
        if (TextUtils.isEmpty(blockId)) {
            reportError(callback, ourBlockId, 10002, "Third-party placement id is empty");
            return;
        }
        if (activity == null) {
            reportError(callback, ourBlockId, 10002, "activity is null");
            return;
        }
        if (TextUtils.isEmpty(ourBlockId)) {
            AdLogger.error(TAG, "The param ourBlockId is empty.");
            String errorMsg = "The param ourBlockId is error.";
            reportError(callback, ourBlockId, 10002, errorMsg);
            return;
        }

        this.activity = activity;
        this.thirdPartyBlockId = blockId;
        this.ourBlockId = ourBlockId;

        state = 1;
        reportEvent("03");

        // Always posted, even when already on the main thread, so SDK init and the load run after
        // preload returns.
        handler.post(new Runnable() {
            public void run() {
                long startNs = System.nanoTime();
                AdLogger.verbose("TT preload Start time ...");
                retryCount.set(1);
                // The SDK is initialized at most once across instances; a null manager fails the
                // load with 10004.
                ttAdManager = ToutiaoSdkHelper.initAndGetAdManager(appKey, AppUtils.getAppName(SplashAdManager.this.activity), SplashAdManager.this.activity);
                if (ttAdManager != null) {
                    AdLogger.verbose("TT preload End time 1 : "+(System.nanoTime()-startNs));
                    loadSplashAd(SplashAdManager.this.activity, thirdPartyBlockId, SplashAdManager.this.ourBlockId);
                    AdLogger.verbose("TT preload End time 2 : "+(System.nanoTime()-startNs));
                } else {
                    AdLogger.error(TAG, "Toutiao: Ad platform is not available.");
                    state = 5;
                    if (callback != null) {
                        callback.onAdFailure(SplashAdManager.this.ourBlockId, 10004, "Ad platform is not available.");
                    }
                }
            }
        });
    }

    private void loadSplashAd(final Activity activity, String thirdPartyBlockId, String ourBlockId) {
        try {
            ttAdNative = ttAdManager.createAdNative(activity);
            AdSlot.Builder builder = new AdSlot.Builder()
                    .setCodeId(thirdPartyBlockId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920);
            // The express size is the screen width and usable height in dp; it is left out after
            // error 40029.
            if (useExpressSize) {
                builder.setExpressViewAcceptedSize(DisplayUtils.getScreenWidthDp(activity), DisplayUtils.getUsableHeightDp(activity));
            }
            // The 5000 argument is the load timeout handed to the SDK, whose expiry arrives as
            // onTimeout.
            ttAdNative.loadSplashAd(builder.build(), new SplashLoadListener(), 5000);
        } catch (Throwable e) {
            // Errors thrown while building or sending the request report -1 with the exception
            // message.
            reportError(callback, ourBlockId, -1, "Unknown error: " + e.getMessage());
        }
    }

    @Override
    public void onDismiss() {
        reportEvent("07");
    }

    private void reportError(PlatformAdListener listener, String ourBlockId, int errorCode, String errorMsg) {
        // Every error path funnels here, which sets state 5 before notifying.
        state = 5;
        if (callback != null) {
            listener.onAdFailure(ourBlockId, errorCode, errorMsg);
        }
    }

    private void reportEvent(String eventCode) {
        // Each event carries the SDK version string, the app key and placement from getAdInfo, and
        // ourBlockId, which is null until preload stores it.
        EventReporter.EventBuilder builder = new EventReporter.EventBuilder()
                .setEventCode(eventCode)
                .setAppKey(getAdInfo().getAppKey())
                .setSdkVersion("3.2.5.1")
                .setPlacementId(getAdInfo().getBlockId())
                .setBlockId(ourBlockId);
        EventReporter.getInstance().report(builder);
    }

    class SplashLoadListener implements TTAdNative.SplashAdListener {
        private SplashLoadListener() {
        }

        @SuppressLint("DefaultLocale")
        @Override
        @MainThread
        public void onError(int errorCode, String errorMsg) {
            AdLogger.debug(TAG, "#onError Failed to loadAd splash ad: errorCode=" + errorCode + ", errorMessage=" + errorMsg);
            // Error 40018 only gets an extra log line and then fails like any other error.
            if (errorCode == 40018) {
                Log.e("mz_mob_tag", "The package names do not match: " + errorMsg);
            } else if (errorCode == 40029) {
                useExpressSize = false;
                // With retryCount reset to 1, the first 40029 leaves 0 and retries without the
                // express size; a second 40029 leaves -1 and falls through to failure with 10001.
                int count = retryCount.decrementAndGet();
                if(count >= 0) {
                    AdLogger.debug("旧版广告位ID，使用ExpressNative无法请求到广告，使用旧版样式重新发起请求");
                    loadSplashAd(activity, thirdPartyBlockId, ourBlockId);
                    return;
                }
            }
            state = 5;
            // The message embeds both values, so code 40018 with message "x" becomes "[40018 :
            // x]".
            reportError(callback, ourBlockId, 10001, String.format("[%d : %s]", errorCode, errorMsg));
        }

        // 主线程
        @Override
        @MainThread
        public void onSplashAdLoad(TTSplashAd ttSplashAd) {
            if (ttSplashAd == null) {
                state = 5;
                AdLogger.warn(TAG,"error : onSplashAdLoad() : ttSplashAd is null");
                reportError(callback, ourBlockId, 10001, "ttSplashAd is null");
                return;
            }

            AdLogger.debug(TAG,"Splash ad loadAd success.");
            reportEvent("04");
            state = 3;
            splashAd = ttSplashAd;
            if (callback != null) {
                callback.onPlatformChosen(ourBlockId);
                callback.onAdReady(ourBlockId);
            }
        }

        // 主线程
        @Override
        @MainThread
        public void onTimeout() {
            AdLogger.warn(TAG,"#onTimeout Failed to loadAd splash ad: timeout.");
            state = 5;
            reportError(callback, ourBlockId, 10001, "[- : Request timeout.]");
        }
    }

    @Override
    public void cancel() {
    }

    @Override
    public void show(ViewGroup container,
                     String thirdPartyBlockId,
                     String blockId) {
        AdLogger.info(TAG, "[Status=" + state + "] TouTiaoSplash show: " + blockId);
        // show proceeds only when state is 3, set solely by a successful onSplashAdLoad; any other
        // state dismisses with reason 2.
        if (state == 3) {
            try {
                // The interaction listener is created here, so the adView skip click and the
                // countdown finish do nothing until show has run.
                interactionListener = new SplashInteractionListener();
                splashAd.setSplashInteractionListener(interactionListener);
                // Interaction type 4 gets a download listener that only logs progress.
                if (splashAd.getInteractionType() == 4) {
                    splashAd.setDownloadListener(new AppDownloadListener());
                }

                // 如果用户自己定义了倒计时View，则禁止Sdk广告展示倒计时。
                if (adView != null) {
                    splashAd.setNotAllowSdkCountdown();
                }
                container.addView(splashAd.getSplashView());
                reportEvent("14");
            } catch (Throwable e) {
                // Any failure while attaching the view sets state 5 and also dismisses with reason
                // 2.
                AdLogger.warn(TAG, "Unknown error: " + e.getMessage());
                state = 5;
                if (callback != null) {
                    callback.onAdDismissed(ourBlockId, 2);
                }
            }
        } else {
            AdLogger.warn(TAG, "#show() method be called, but mStatusCode != STATUS_CODE_READY");
            state = 5;
            if (callback != null) {
                callback.onAdDismissed(ourBlockId, 2);
            }
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void destroy() {
        // Stops the countdown, cancels the fallback timer and drops the activity, native loader
        // and ad; the manager and callback stay set.
        stopCountdown();
        if (timeoutRunnable != null) {
            handler.removeCallbacks(timeoutRunnable);
        }
        activity = null;
        if (ttAdNative != null) {
            ttAdNative = null;
        }
        if (splashAd != null) {
            splashAd = null;
        }
    }

    private void startCountdown() {
        if (adView == null) return;
        // Built with 5100 and 500 and a listener whose onTick forwards the remaining millis and
        // whose onFinish ends the ad as time-over.
        countdownTimer = new CountDownThread(5100, 500, new CountDownThread.CountDownListener() {
            @Override
            public void onFinish() {
                // 自定义倒计时时，回调开屏结束
                if (interactionListener != null) {
                    interactionListener.onAdTimeOver();
                }
            }

            @Override
            public void onTick(final long millisUntilFinished) {
                if (callback != null) {
                    callback.onTick(millisUntilFinished);
                }
            }
        });
        countdownTimer.start();
    }

    private void stopCountdown() {
        // Read into a local so a change to the field cannot swap it between the null check and
        // quit.
        CountDownThread countdownTimer = this.countdownTimer;
        if (countdownTimer != null) {
            countdownTimer.quit();
        }
    }

    // 监听开屏广告生命周期
    class SplashInteractionListener implements TTSplashAd.AdInteractionListener {
        private SplashInteractionListener() {
        }

        @Override
        public void onAdClicked(View view, int i) {
            AdLogger.debug(TAG, "onAdClicked");
            reportEvent("06");
            if (callback != null) {
                callback.onAdClicked(ourBlockId);
            }
        }

        @Override
        public void onAdShow(View view, int i) {
            AdLogger.debug(TAG, "onAdShow");
            startCountdown();
            // 用handler计时，保底5*1000ms
            handler.postDelayed(timeoutRunnable = new Runnable() {
                @MainThread
                @Override
                public void run() {
                    AdLogger.warn(TAG, "onAdTimeOver by handler");
                    onAdTimeOver();
                }
            }, 5000);
            reportEvent("05");
            if (callback != null) {
                callback.onAdPresent(ourBlockId);
            }
        }

        @Override
        public void onAdSkip() {
            AdLogger.debug(TAG, "onAdSkip");
            stopCountdown();
            if (timeoutRunnable != null) {
                handler.removeCallbacks(timeoutRunnable);
            }
            // Skip can come from the SDK or the custom adView click; it cancels the countdown and
            // fallback first and reports reason 1, while time-over reports reason 0 and event 07.
            state = 4;
            if (callback != null) {
                callback.onAdDismissed(ourBlockId, 1);
            }
        }

        @Override
        public void onAdTimeOver() {
            AdLogger.debug(TAG, "onAdTimeOver");
            stopCountdown();
            if (timeoutRunnable != null) {
                handler.removeCallbacks(timeoutRunnable);
            }
            state = 4;
            reportEvent("07");
            if (callback != null) {
                callback.onAdDismissed(ourBlockId, 0);
            }
        }
    }

    @Override
    public void setAdView(final View adView) {
        // The click listener is attached on the main thread; a tap calls onAdSkip only after show
        // has created the interaction listener.
        super.setAdView(adView);
        if (adView != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    adView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (interactionListener != null) {
                                interactionListener.onAdSkip();
                            }
                        }
                    });
                }
            });
        }
    }

    // 广告下载回调
    static class AppDownloadListener implements TTAppDownloadListener {
        /**
         * Makes the downloading message log once per listener rather than on every progress
         * callback.
         */
        boolean downloadingLogged = false;

        private AppDownloadListener() {
        }

        @Override
        public void onIdle() {
        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            if (!downloadingLogged) {
                AdLogger.debug(TAG, "TTSplash: Downloading...");
                downloadingLogged = true;
            }
        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            AdLogger.debug(TAG, "TTSplash: Download paused...");
        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            AdLogger.debug(TAG, "TTSplash: Download failed...");
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            AdLogger.debug(TAG, "TTSplash: Download finished...");
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            AdLogger.debug(TAG, "TTSplash: Download complete, installed...");
        }
    }
}
