/*
 * Adapts the Baidu splash SDK to the shared splash flow. Preload checks the keys, initializes the
 * SDK on the main thread and announces the platform at once. Show later builds the SplashAd on the
 * main thread with an inner listener that turns SDK callbacks into PlatformAdListener calls and
 * reported events. When a skip view is set, a local countdown starts on presentation, and its
 * finish, a tap on the skip view or the SDK's own dismissal all run the same onAdDismissed path.
 * State is set to 5 on failure and 4 on dismissal, and the 4 keeps a dismissal from being
 * delivered twice.
 */
package com.meizu.comm.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;

public class BaiduSplash extends BaseSplashAdapter {
    private static final String TAG = "MeiZuAds_" + BaiduSplash.class.getSimpleName();
    private PlatformAdListener listener;
    private String ourBlockId;
    private CountDownThread countDownTimer;
    private SplashAd splashAd;
    private BaiduSplashListener adListener;
    /**
     * Main-looper handler shared by preload, show, cancel and destroy; destroy sets it to null, so
     * preload and show recreate it before posting.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public BaiduSplash() {
    }

    /**
     * State becomes 5 before notifying, so the failure is recorded even with no listener
     * registered.
     */
    private void reportError(PlatformAdListener listener, String ourBlockId, int errCode, String errMsg) {
        this.state = 5;
        if(listener != null) {
            listener.onAdFailure(ourBlockId, errCode, errMsg);
        }

    }

    private void trackEvent(String eventId) {
        // Placement and supplier come from getAdInfo(), which the base class builds from its
        // config when setAdInfo never ran; ourBlockId is whatever the last preload or show stored.
        EventReporter.EventBuilder builder = new EventReporter.EventBuilder().setEventCode(eventId).setPlacementId(this.getAdInfo().getBlockId()).setSupplierId(this.getAdInfo().getSupplierId()).setSdkVersion("5.8.1").setBlockId(this.ourBlockId);
        EventReporter.getInstance().report(builder);
    }

    /**
     * Returns true after logging and reporting error 10002 for a null or empty param; with both
     * appKey and blockId empty, the || in preload stops at the first, so only the appKey error is
     * reported.
     */
    private boolean reportMissingParam(String param, String paramName) {
        if (TextUtils.isEmpty(param)) {
            String errorMsg = ErrorMessages.emptyParamMessage(paramName);
            AdLogger.warn(TAG, errorMsg);
            this.reportError(this.listener, this.ourBlockId, 10002, errorMsg);
            return true;
        }
        return false;
    }

    @Override
    public void preload(Activity activity, String appKey, String appSecret, String thirdBlockId, String ourBlockId, PlatformAdListener listener) {
        AdLogger.info(TAG, "BaiduSplash preload: [appKey=" + appKey + "," + "blockId=" + thirdBlockId + "]");
        this.listener = listener;
        this.ourBlockId = ourBlockId;
        if (reportMissingParam(appKey, "appKey") || reportMissingParam(thirdBlockId, "blockId")) return;

        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }

        // initSdk runs synchronously when already on the main thread and is posted otherwise; in
        // the posted case the state change and onPlatformChosen below happen before the SDK is
        // initialized.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            BaiduSdkHelper.getInstance().initSdk(activity, appKey);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    BaiduSdkHelper.getInstance().initSdk(activity, appKey);
                }
            });
        }
        state = 3;
        if (listener != null) {
            listener.onPlatformChosen(this.ourBlockId);
        }
    }

    class BaiduSplashListener implements SplashAdListener {
        private BaiduSplashListener() {
        }

        @Override
        public void onAdClick() {
            AdLogger.info(TAG, "onAdClick");
            BaiduSplash.this.trackEvent("06");
            if (BaiduSplash.this.listener != null) {
                BaiduSplash.this.listener.onAdClicked(BaiduSplash.this.ourBlockId);
            }

        }

        @Override
        public void onAdFailed(String errorMessage) {
            AdLogger.warn(TAG, "onAdFailed : " + errorMessage);
            BaiduSplash.this.stopCountdown();
            BaiduSplash.this.reportError(listener, ourBlockId, 10001, errorMessage);
        }

        @Override
        public void onAdDismissed() {
            AdLogger.info(TAG, "onAdClosed : ");
            // A dismissal can come from the SDK, a skip tap or the countdown finish; the first
            // sets state 4 and every later one returns here, so event "07" and
            // listener.onAdDismissed fire once. For example, a skip tap stops the timer and
            // reports, and a later SDK dismissal is ignored.
            if (BaiduSplash.this.state == 4) {
                return;
            }
            BaiduSplash.this.trackEvent("07");
            BaiduSplash.this.state = 4;
            BaiduSplash.this.stopCountdown();
            if (BaiduSplash.this.listener != null) {
                BaiduSplash.this.listener.onAdDismissed(BaiduSplash.this.ourBlockId, 0);
            }

        }

        @Override
        public void onAdPresent() {
            AdLogger.info(TAG, "onAdPresent");
            // Ready and present are sent from this one callback, with the countdown started
            // between them.
            BaiduSplash.this.trackEvent("04");
            if (BaiduSplash.this.listener != null) {
                BaiduSplash.this.listener.onAdReady(BaiduSplash.this.ourBlockId);
            }
            startCountdown();
            BaiduSplash.this.trackEvent("05");
            if (BaiduSplash.this.listener != null) {
                BaiduSplash.this.listener.onAdPresent(BaiduSplash.this.ourBlockId);
            }
        }
    }

    @Override
    public void setAdView(View adView) {
        super.setAdView(adView);
        if (adView != null) {
            // A local handler is used, so the click listener is still attached on the main thread
            // after destroy has nulled the field.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    adView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AdLogger.debug(TAG, "Splash skip view is on clicked.");
                            if (adListener != null) {
                                adListener.onAdDismissed();
                            }
                        }
                    });
                }
            });

        }
    }

    @Override
    public void show(final ViewGroup adContainer, final String adWrapId, final String ourBlockId) {
        AdLogger.info(TAG, "show:" + ourBlockId);
        this.ourBlockId = ourBlockId;
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        adListener = new BaiduSplashListener();

        // The SplashAd is built on the main thread right after the cache cap of 30 and the "14"
        // and "03" events; adWrapId is the id handed to the SDK.
        handler.post(new Runnable() {
            @Override
            public void run() {
                SplashAd.setMaxVideoCacheCapacityMb(30);
                BaiduSplash.this.trackEvent("14");
                BaiduSplash.this.trackEvent("03");
                splashAd = new SplashAd(adContainer.getContext(), adContainer, adListener, adWrapId, true);
            }
        });
    }

    private void startCountdown() {
        // Without a skip view no timer runs, and dismissal then depends only on the SDK callback.
        if(this.adView == null) {
            return;
        }

        // Started with 4800 and 500; each tick's remaining time goes to listener.onTick, and the
        // finish dismisses through adListener.
        this.countDownTimer = new CountDownThread(4800L, 500L,  new CountDownThread.CountDownListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                if (BaiduSplash.this.listener != null) {
                    BaiduSplash.this.listener.onTick(millisUntilFinished);
                }

            }

            @Override
            public void onFinish() {
                if (BaiduSplash.this.adListener != null) {
                    BaiduSplash.this.adListener.onAdDismissed();
                }

            }
        });
        this.countDownTimer.start();
    }

    private void stopCountdown() {
        if(this.countDownTimer != null) {
            this.countDownTimer.quit();
        }

    }


    @Override
    public void cancel() {
        // Removes runnables still queued on the shared handler, such as a show whose SplashAd is
        // not yet built; an ad already on screen is left alone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
    }

    @Override
    public boolean isAvailable() {
        return BaiduSdkHelper.isAvailable(AdSession.appContext);
    }

    @Override
    public void destroy() {
        // Queued posts are dropped before the handler is nulled; then the countdown is stopped and
        // the SDK ad destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        stopCountdown();
        if (splashAd != null) {
            splashAd.destroy();
            splashAd = null;
        }
    }

    @Override
    public void onDismiss() {
        // Reports "07" directly, without checking or setting state as the inner listener does.
        trackEvent("07");
    }
}
