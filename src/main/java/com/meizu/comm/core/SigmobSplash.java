/*
 * Adapts the Sigmob splash SDK to the shared splash flow. Preload checks the activity and three
 * keys, keeps the activity weakly, and on the main thread initializes the SDK and announces the
 * platform. Show then builds a WindSplashAD on the main thread with a new inner listener that
 * turns SDK callbacks into PlatformAdListener calls and events. State moves through 1 on preload,
 * 3 after init, 4 on close and 5 on failure. A skip view handed in is hidden, and no local
 * countdown runs.
 */
package com.meizu.comm.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.Splash.WindSplashADListener;
import com.sigmob.windad.Splash.WindSplashAdRequest;
import com.sigmob.windad.WindAdError;

import java.lang.ref.WeakReference;

public class SigmobSplash extends BaseSplashAdapter {
    private static final String TAG = "MeiZuAds_SigMobSplash";
    private PlatformAdListener listener;
    private String ourBlockId;
    private WindSplashAD sigmobSplashAd;
    /**
     * Held weakly so the adapter does not keep the activity alive; show reads it with get(), which
     * returns null once the activity has been collected.
     */
    private WeakReference<Activity> activityRef;
    private Handler handler = new Handler(Looper.getMainLooper());

    private void reportError(int errCode, String errMsg) {
        this.state = 5;
        if (this.listener != null) {
            this.listener.onAdFailure(this.ourBlockId, errCode, errMsg);
        }
    }

    private void trackEvent(String eventId) {
        EventReporter.EventBuilder eb = (new EventReporter.EventBuilder()).setEventCode(eventId)
                .setPlacementId(this.getAdInfo().getBlockId()).setSupplierId(this.getAdInfo().getSupplierId()).setSdkVersion("2.20.0");
        // The block id is attached only when non-empty; preload stores a null id as "", so such
        // events go out without one.
        if (!TextUtils.isEmpty(this.ourBlockId)) {
            eb.setBlockId(this.ourBlockId);
        }

        EventReporter.getInstance().report(eb);
    }

    public SigmobSplash() {
    }

    @Override
    public void preload(final Activity activity, final String appKey, final String appSecret, final String thirdBlockId, String ourBlockId, PlatformAdListener listener) {
        AdLogger.info(TAG, "SigMob: loadAd ad [appKey=" + appKey + ", AppSecret=" + (TextUtils.isEmpty(appSecret) ? "" : "***") + ", thirdBlockId=" + thirdBlockId + "]");
        this.listener = listener;
        this.activityRef = new WeakReference<>(activity);
        this.ourBlockId = ourBlockId == null ? "" : ourBlockId;

        // Checks run in the order activity, appKey, blockId, appSecret; the first failure is
        // logged, reported as 10002, and ends preload.
        if (activity == null) {
            String errorMsg = ErrorMessages.emptyParamMessage("activity");
            AdLogger.warn(TAG, errorMsg);
            reportError(10002, errorMsg);
            return;
        }

        if (TextUtils.isEmpty(appKey)) {
            String errorMsg = ErrorMessages.emptyParamMessage("appKey");
            AdLogger.warn(TAG, errorMsg);
            reportError(10002, errorMsg);
            return;
        }

        if (TextUtils.isEmpty(thirdBlockId)) {
            String errorMsg = ErrorMessages.emptyParamMessage("blockId");
            AdLogger.warn(TAG, errorMsg);
            reportError(10002, errorMsg);
            return;
        }

        if (TextUtils.isEmpty(appSecret)) {
            String errorMsg = ErrorMessages.emptyParamMessage("appSecret");
            AdLogger.warn(TAG, errorMsg);
            reportError(10002, errorMsg);
            return;
        }

        this.state = 1;
        // The helper receives the application, then appSecret before appKey.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    SigmobSdkHelper.getInstance().initSdk(activity.getApplication(), appSecret, appKey);
                    state = 3;
                    if (SigmobSplash.this.listener != null) {
                        SigmobSplash.this.listener.onPlatformChosen(SigmobSplash.this.ourBlockId);
                    }
                } catch (Throwable throwable) {
                    // An init throw is sent straight to onAdFailure with 10001 rather than through
                    // reportError, so state stays at 1.
                    AdLogger.error("Fail to load splash ad: " + throwable);
                    if (SigmobSplash.this.listener != null) {
                        SigmobSplash.this.listener.onAdFailure(SigmobSplash.this.ourBlockId, 10001, "Unknown error: " + throwable);
                    }
                }
            }
        });
    }

    @Override
    public void setAdView(View adView) {
        super.setAdView(adView);
        if (adView != null) {
            // A fresh main-looper handler hides the view on the main thread whatever thread calls
            // this.
            Handler handler = new Handler(Looper.getMainLooper());

            handler.post(new Runnable() {
                @Override
                public void run() {
                    adView.setVisibility(View.GONE);
                }
            });
        }

    }

    @Override
    public void show(final ViewGroup adContainer, final String adWrapId, final String ourBlockId) {
        AdLogger.info(TAG, "SigMob: show ad [ " + adWrapId + " ]");
        // The request uses blockId from setAdInfo; adWrapId is only logged. Fetch delay is 5 and
        // auto-hide stays enabled.
        WindSplashAdRequest windParams = new WindSplashAdRequest(this.blockId, "User123", null);
        windParams.setDisableAutoHideAd(false);
        windParams.setFetchDelay(5);
        // The catch covers only work on the calling thread; the WindSplashAD construction runs
        // later inside the posted runnable.
        try {
            trackEvent("03");

            handler.post(new Runnable() {
                @Override
                public void run() {
                    sigmobSplashAd = new WindSplashAD(activityRef.get(), adContainer, windParams, new SigmobSplashListener());
                    trackEvent("14");
                }
            });

        } catch (Throwable throwable) {
            throwable.printStackTrace();
            this.state = 5;
            if (this.listener != null) {
                this.listener.onAdDismissed(this.ourBlockId, 2);
            }
        }
    }

    @Override
    public void cancel() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public boolean isAvailable() {
        return SigmobSdkHelper.isAvailable();
    }

    @Override
    public void destroy() {
        // Only drops the reference; no SDK method is called here.
        if (this.sigmobSplashAd != null) {
            this.sigmobSplashAd = null;
        }

    }

    /**
     * One instance is made per show; it reads listener and ourBlockId from the adapter at callback
     * time.
     */
    class SigmobSplashListener implements WindSplashADListener {
        private SigmobSplashListener() {
        }

        @Override
        public void onSplashAdClicked() {
            SigmobSplash.this.trackEvent("06");
            if (SigmobSplash.this.listener != null) {
                SigmobSplash.this.listener.onAdClicked(SigmobSplash.this.ourBlockId);
            }

        }

        @SuppressLint("DefaultLocale")
        @Override
        public void onSplashAdFailToPresent(WindAdError windAdError, String detail) {
            // Sets state 5 and reports 10001; error code 7 yields a message starting "[7 : "
            // followed by the error's toString.
            SigmobSplash.this.state = 5;
            if (SigmobSplash.this.listener != null) {
                SigmobSplash.this.listener.onAdFailure(SigmobSplash.this.ourBlockId, 10001,
                        String.format("[%d : %s]", windAdError.getErrorCode(), windAdError.toString()));
            }
        }

        @Override
        public void onSplashAdSuccessPresentScreen() {
            // Ready and present are sent back to back from this single callback.
            SigmobSplash.this.trackEvent("04");
            if (SigmobSplash.this.listener != null) {
                SigmobSplash.this.listener.onAdReady(SigmobSplash.this.ourBlockId);
            }

            SigmobSplash.this.trackEvent("05");
            if (SigmobSplash.this.listener != null) {
                SigmobSplash.this.listener.onAdPresent(SigmobSplash.this.ourBlockId);
            }

        }

        @Override
        public void onSplashClosed() {
            // Closing sets state 4 and reports a dismissal with reason 0; unlike the Baidu
            // adapter, a repeated close is not filtered out.
            SigmobSplash.this.state = 4;
            SigmobSplash.this.trackEvent("07");
            if (SigmobSplash.this.listener != null) {
                SigmobSplash.this.listener.onAdDismissed(ourBlockId, 0);
            }

        }
    }
}
