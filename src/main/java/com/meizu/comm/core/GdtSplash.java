/*
 * Adapts the com.qq.e splash SDK to the shared splash flow. Preload validates its inputs and
 * requires a container, then on the main thread initializes the SDK and creates a SplashAD in
 * fetch-only mode; show later posts showAd to the same handler. One listener field maps SDK
 * callbacks to PlatformAdListener calls and events, and the platform is announced only once the ad
 * has loaded. Failures set state to 5: load failures go to onAdFailure with 10001 or 10002, while
 * show failures go to onAdDismissed with reason 2.
 */
package com.meizu.comm.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

public class GdtSplash extends BaseSplashAdapter {
    private static final String SDK_VERSION = AdNetworks.AdNetworkNames.version;
    private PlatformAdListener listener;
    private String gdtAppId = "";
    private String thirdBlockId = "";
    private String ourBlockId = "";
    private Activity activity;
    private SplashAD gdtSplashAd;
    private Handler handler = new Handler(Looper.getMainLooper());

    private void trackEvent(String eventId) {
        EventReporter.EventBuilder eb = (new EventReporter.EventBuilder()).setEventCode(eventId).setPlacementId(this.getAdInfo().getBlockId()).setSupplierId(this.getAdInfo().getSupplierId()).setSdkVersion(SDK_VERSION).setBlockId(this.ourBlockId);
        EventReporter.getInstance().report(eb);
    }

    private void reportError(String ourBlockId, int errCode, String errMsg) {
        this.state = 5;
        if (this.listener != null) {
            this.listener.onAdFailure(ourBlockId, errCode, errMsg);
        }
    }

    /**
     * Checks activity, appKey, thirdBlockId and ourBlockId in that order, reports only the first
     * problem as error 10002, and returns true when all are present.
     */
    private boolean validateParams(Activity activity, String appKey, String thirdBlockId, String ourBlockId) {
        String msg;
        if (activity == null) {
            msg = "Activity is null";
        } else if (TextUtils.isEmpty(appKey)) {
            msg = "appKey is null";
        } else if (TextUtils.isEmpty(thirdBlockId)) {
            msg = "thirdBlockId is null";
        } else if (TextUtils.isEmpty(ourBlockId)) {
            AdLogger.warn("MeiZuAds_GDTSplash", "The param ourBlockId is empty.");
            msg = "The param ourBlockId is error.";
        } else {
            return true;
        }
        reportError(ourBlockId, 10002, msg);
        return false;
    }

    @Override
    public void preload(Activity activity, final String appKey, String appSecret, String thirdBlockId, String ourBlockId, final PlatformAdListener listener) {
        this.listener = listener;
        this.ourBlockId = ourBlockId == null ? "" : ourBlockId;
        AdLogger.info("MeiZuAds_GDTSplash", "GDTSplash preload: [appKey=" + appKey + "," + "thirdBlockId=" + thirdBlockId + "]");

        if (!validateParams(activity, appKey, thirdBlockId, ourBlockId)) {
            return;
        }
        // adContainer must be set through setAdContainer before preload; the SplashAD below does
        // not use it, and show displays into the container passed to it.
        if (adContainer == null) {
            reportError(ourBlockId, 10002, "Ad container is null. [The current activity may be destroyed.]");
            return;
        }

        this.activity = activity;
        this.gdtAppId = appKey;
        this.thirdBlockId = thirdBlockId;
        this.ourBlockId = ourBlockId == null ? "" : ourBlockId;
        // State 1 marks the request as started; in this class it changes only to 5, through
        // reportError or a failed show.
        this.state = 1;
        trackEvent("03");

        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    GdtSdkHelper.initSdk(GdtSplash.this.activity, gdtAppId);
                } catch (Throwable throwable) {
                    // An init failure is ignored; the ad request below still runs.
                }

                // A skip view, when present, is made visible and passed to SplashAD; either way
                // 4500 is passed, and fetchAdOnly loads without displaying, leaving display to
                // show.
                if (adView != null) {
                    adView.setVisibility(View.VISIBLE);
                    gdtSplashAd = new SplashAD(GdtSplash.this.activity, adView, GdtSplash.this.thirdBlockId, splashListener, 4500);
                } else {
                    gdtSplashAd = new SplashAD(GdtSplash.this.activity, GdtSplash.this.thirdBlockId, splashListener, 4500);
                }
                gdtSplashAd.fetchAdOnly();
            }
        });
    }

    /**
     * One listener serves every SplashAD this adapter builds; it reads listener and ourBlockId at
     * callback time, so a later preload redirects its callbacks.
     */
    private SplashADListener splashListener = new SplashADListener() {
        @Override
        public void onADClicked() {
            AdLogger.debug("MeiZuAds_GDTSplash", "onADClicked");
            GdtSplash.this.trackEvent("06");
            if (GdtSplash.this.listener != null) {
                listener.onAdClicked(ourBlockId);
            }

        }

        @Override
        public void onADDismissed() {
            AdLogger.debug("MeiZuAds_GDTSplash", "onADDismissed");
            GdtSplash.this.trackEvent("07");
            if (GdtSplash.this.listener != null) {
                GdtSplash.this.listener.onAdDismissed(GdtSplash.this.ourBlockId, 0);
            }

        }

        @Override
        public void onADExposure() {
            AdLogger.debug("MeiZuAds_GDTSplash", "GDT splash ad on exposure.");
        }

        @Override
        public void onADLoaded(long expireTimestamp) {
            AdLogger.debug("MeiZuAds_GDTSplash", "onADLoaded : " + expireTimestamp);
            GdtSplash.this.trackEvent("04");
            if (GdtSplash.this.listener != null) {
                // onPlatformChosen is sent only after a successful load, followed at once by
                // onAdReady.
                listener.onPlatformChosen(ourBlockId);
                GdtSplash.this.listener.onAdReady(GdtSplash.this.ourBlockId);
            }

        }

        @Override
        public void onADPresent() {
            AdLogger.debug("MeiZuAds_GDTSplash", "onADPresent");
            GdtSplash.this.trackEvent("05");
            if (adView != null) {
                GdtSplash.this.adView.setVisibility(View.VISIBLE);
            }

            if (listener != null) {
                listener.onAdPresent(ourBlockId);
            }
        }

        // The SDK's remaining time is forwarded unchanged; this class runs no countdown of its
        // own.
        @Override
        public void onADTick(long millisUntilFinished) {
            AdLogger.verbose("MeiZuAds_GDTSplash", "onADTick: " + millisUntilFinished);
            if (listener != null) {
                listener.onTick(millisUntilFinished);
            }
        }

        @SuppressLint("DefaultLocale")
        @Override
        public void onNoAD(AdError error) {
            AdLogger.debug("MeiZuAds_GDTSplash", "onNoAD: " + error.getErrorCode() + "   " + error.getErrorMsg());
            // Code and text are joined, so code 12 with message "msg" becomes "[12 : msg]"; the
            // code sent to the listener is always 10001.
            reportError(GdtSplash.this.ourBlockId, 10001, String.format("[%d : %s]", error.getErrorCode(), error.getErrorMsg()));
        }
    };

    @Override
    public void setAdView(View adView) {
        super.setAdView(adView);
    }

    @Override
    public void show(final ViewGroup adContainer, String thirdBlockId, final String ourBlockId) {
        // Posted to the same handler as preload's runnable, and the queue runs in order, so after
        // a successful preload the SplashAD exists when this runs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (gdtSplashAd != null) {
                    try {
                        gdtSplashAd.showAd(adContainer);
                        trackEvent("14");
                    } catch (Throwable e) {
                        e.printStackTrace();
                        // A throw from showAd sets state 5 but is reported as a dismissal with
                        // reason 2, not as onAdFailure.
                        state = 5;
                        if (listener != null) {
                            listener.onAdDismissed(ourBlockId, 2);
                        }
                    }
                } else {
                    // With no ad object the flow also ends as a dismissal with reason 2, without
                    // changing state.
                    Log.e("MeiZuAds_GDTSplash", "Unknown error: The splash AD object is null.");
                    if (listener != null) {
                        listener.onAdDismissed(ourBlockId, 2);
                    }
                }
            }
        });
    }

    @Override
    public void cancel() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public boolean isAvailable() {
        return GdtSdkHelper.isAvailable(AdSession.appContext);
    }

    @Override
    public void destroy() {

    }

    @Override
    public void onDismiss() {
        // Reports "07" from outside the SDK listener; onADDismissed sends the same event for SDK
        // dismissals.
        trackEvent("07");
    }

}
