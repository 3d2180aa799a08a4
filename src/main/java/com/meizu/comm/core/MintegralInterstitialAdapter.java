/*
 * Adapts the Mintegral interstitial video SDK to the shared interstitial contract. preload
 * validates its arguments, marks the adapter as loading, and on the UI thread initializes the SDK
 * through MintegralSdkHelper before creating (once) and loading an MTGInterstitialVideoHandler.
 * Load and display outcomes arrive in the inner MintegralVideoListener, which updates the
 * inherited state field, reports events and forwards them to the AdPlatformCallback saved by
 * preload. showAd goes ahead only after a load success has set state to 3, so preload must run
 * first and finish loading.
 */
package com.meizu.comm.core;

import android.app.Activity;

import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;

/**
 * Mintegral interstitial video adapter. State values: 1 loading, 3 loaded, 4 shown, 5 failed.
 */
public class MintegralInterstitialAdapter extends BaseInterstitial {

    /**
     * Created on the first successful SDK init and reused by every later preload, so its block id
     * and listener come from that first call.
     */
    private MTGInterstitialVideoHandler videoHandler;

    /**
     * Saved by preload and null until then, which is why every callback checks it before use.
     */
    private AdPlatformCallback listener;
    /**
     * Block id sent with events and callbacks; each preload and each accepted show call replaces
     * it.
     */
    private String ourBlockId = "";
    private static final String logTag = "MeiZuAds_" +
            MintegralInterstitialAdapter.class.getSimpleName();

    // Reports an ad event; load start/success events ("03"/"04") carry no block id.
    private void reportStatus(String statusCode) {
        // The SDK version string is fixed and is sent with every event.
        EventReporter.EventBuilder builder = new EventReporter.EventBuilder()
                .setEventCode(statusCode)
                .setSupplierId(getConfig().getSupplierId())
                .setPlacementId(getConfig().getBlockId())
                .setSdkVersion("10.2.4");

        builder.setBlockId(statusCode.equals("03") || statusCode.equals("04") ? "" : ourBlockId);

        EventReporter.getInstance().report(builder);
    }

    @Override
    public void showAd(Activity activity, String appKey, String ourBlockId) {
        if (checkParam(listener, this.ourBlockId, 2, ourBlockId)) {
            return;
        }
        this.ourBlockId = ourBlockId;

        // Ready means a handler exists and onVideoLoadSuccess has set state to 3. A call while
        // still loading (1), after a failure (5) or after a show (4) takes the failure branch.
        boolean ready = videoHandler != null && state == 3;
        if (!ready) {
            // Marking the adapter failed makes repeated show calls fail too, until a later load
            // success sets state back to 3.
            state = 5;
            if (listener != null) {
                listener.onAdFailed(this.ourBlockId, 1002, "no ready but call show()");
            }
            return;
        }

        // The show event is reported before the SDK call, so it is sent even if the SDK then calls
        // onShowFail.
        reportStatus("14");
        videoHandler.show();
    }


    @Override
    public void preload(final Activity activity, final String appKey, final String blockId,
                        final String appId, final String ourBlockId, AdPlatformCallback listener) {

        AdLogger.info(logTag, "preload mobvista-CY : [appKey=" + appKey + ",blockId=" + blockId +
                ",ourBlockId=" + ourBlockId + "]");

        // Listener and id are stored before validation, so the checks and any later callbacks see
        // this call's values.
        this.listener = listener;
        this.ourBlockId = ourBlockId;

        boolean needReturn = checkParam(this.listener, ourBlockId, 2, ourBlockId)
                || checkParam(this.listener, ourBlockId, 1, appKey)
                || checkParam(this.listener, ourBlockId, 3, blockId)
                || checkActivity(this.listener, ourBlockId, activity);
        if (needReturn) {
            return;
        }
        // State becomes 1 only after every check passes; a rejected preload leaves the previous
        // state.
        state = 1;
        reportStatus("03");

        // SDK init and handler creation run on the UI thread. The load result comes back later
        // through MintegralVideoListener, not as a return value.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MintegralSdkHelper.getInstance().initSdk(activity.getApplicationContext(), appKey, appId, new SdkInitCallback() {
                    @Override
                    public void onSuccess() {
                        if (videoHandler == null) {
                            videoHandler = new MTGInterstitialVideoHandler(activity, blockId);
                            videoHandler.setRewardVideoListener(new MintegralVideoListener());
                        }
                        videoHandler.load();
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        // A failed SDK init marks the adapter failed, and no handler is created or
                        // loaded.
                        MintegralInterstitialAdapter.this.state = 5;
                        if (MintegralInterstitialAdapter.this.listener != null) {
                            MintegralInterstitialAdapter.this.listener.onAdFailed
                                    (MintegralInterstitialAdapter.this.ourBlockId, 100104, errMsg);
                        }
                    }
                });
            }
        });
    }

    @Override
    public boolean isAvailable() {
        // Delegates to a static helper check that does not depend on this instance's state.
        return MintegralSdkHelper.isAvailable();
    }

    /**
     * Receives handler callbacks and shares the outer adapter's state, listener and block id.
     */
    class MintegralVideoListener implements InterstitialVideoListener {

        private MintegralVideoListener() {
        }

        /**
         * Ignored; only onVideoLoadSuccess marks the ad as ready.
         */
        @Override
        public void onLoadSuccess(String unitId) {
        }

        @Override
        public void onVideoLoadFail(String errorMsg) {
            state = 5;
            AdLogger.warn(logTag, "onVideoLoadFail [msg=" + errorMsg + "]");
            if (listener != null) {
                listener.onAdFailed(ourBlockId, 100102, errorMsg);
            }
        }

        @Override
        public void onVideoLoadSuccess(String unitId) {
            AdLogger.warn(logTag, "onVideoLoadSuccess [unitId=" + unitId + "]");
            // Setting 3 here is what lets showAd pass its readiness check.
            state = 3;
            reportStatus("04");
            if (listener != null) {
                listener.onAdLoaded(ourBlockId);
            }
        }

        @Override
        public void onShowFail(String errorMsg) {
            state = 5;
            if (listener != null) {
                listener.onAdFailed(ourBlockId, 1002, "onVideoLoadSuccess [msg=" + errorMsg + "]");
            }
        }

        @Override
        public void onAdShow() {
            AdLogger.info(logTag, "onAdShow()");
            // State 4 makes further showAd calls fail until the next successful load.
            state = 4;
            reportStatus("05");
            if (listener != null) {
                listener.onAdShown(ourBlockId, "Mintegral_Video");
            }
        }

        @Override
        public void onAdClose(boolean isCompleteView) {
            AdLogger.warn(logTag, "onVideoLoadSuccess [isCompleteView=" + isCompleteView + "]");
            // Closing reports the event and notifies the listener but leaves state at 4.
            reportStatus("07");
            if (listener != null) {
                listener.onAdClosed(ourBlockId);
            }
        }

        @Override
        public void onVideoAdClicked(String errorMsg) {
            reportStatus("06");
            if (listener != null) {
                listener.onAdClicked(ourBlockId);
            }
        }

        @Override
        public void onVideoComplete(String s) {
            // Logged only; no event is reported and the listener is not called.
            AdLogger.debug(logTag, "onVideoComplete: " + s);
        }

        @Override
        public void onEndcardShow(String s) {
            AdLogger.debug(logTag, "onEndcardShow: " + s);
        }
    }
}
