package com.meizu.comm.core;

import android.app.Activity;

import com.mintegral.msdk.out.InterstitialListener;
import com.mintegral.msdk.out.MTGInterstitialHandler;

import java.util.HashMap;

/**
 * Adapts the Mintegral interstitial SDK. preload validates its inputs, reports "03" and, on the UI
 * thread, initialises the SDK; on first success it creates the MTGInterstitialHandler, then calls
 * preload on it. The handler's listener sets state and relays events to the AdPlatformCallback.
 * showAd shows only while state is 3, the loaded state. setAdInfo must run first, since stat
 * reports read getConfig().
 */
public class MintegralInterstitial extends BaseInterstitial {

    private static final String TAG = "MeiZuAds_" + MintegralInterstitial.class.getSimpleName();

    private MTGInterstitialHandler handler = null;
    private String unitId = "", ourBlockId = "";
    private AdPlatformCallback listener;

    private void createHandler(Activity activity) {
        // The handler is keyed by unitId, which preload stores before validation.
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("unit_id", unitId);
        handler = new MTGInterstitialHandler(activity, properties); // 初始化handler
        // Callbacks set state (3 loaded, 4 shown, 5 on load or show failure) before reporting and
        // notifying. Load failures use code 100102 and show failures use 1002.
        handler.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialLoadSuccess() {
                AdLogger.info(TAG, "#onInterstitialLoadSuccess");
                state = 3;
                reportStat("04");
                if (listener != null) {
                    listener.onAdLoaded(ourBlockId);
                }
            }

            @Override
            public void onInterstitialLoadFail(String errorMsg) {
                AdLogger.info(TAG, "#onInterstitialLoadFail: " + errorMsg);
                state = 5;
                if (listener != null) {
                    listener.onAdFailed(ourBlockId, 100102, errorMsg);
                }
            }

            @Override
            public void onInterstitialAdClick() {
                AdLogger.info(TAG, "#onInterstitialAdClick");
                reportStat("06");
                if (listener != null) {
                    listener.onAdClicked(ourBlockId);
                }
            }

            @Override
            public void onInterstitialShowSuccess() {
                AdLogger.info(TAG, "#onInterstitialShowSuccess");
                state = 4;
                reportStat("05");
                if (listener != null) {
                    listener.onAdShown(ourBlockId, "Mintegral");
                }
            }

            @Override
            public void onInterstitialShowFail(String errorMsg) {
                AdLogger.info(TAG, "#onInterstitialShowFail: " + errorMsg);
                state = 5;
                if (listener != null) {
                    listener.onAdFailed(ourBlockId, 1002, errorMsg);
                }
            }

            // Closing does not change state, so it stays 4 after a successful show. A second
            // showAd then fails until a new load succeeds.
            @Override
            public void onInterstitialClosed() {
                AdLogger.info(TAG, "#onInterstitialClosed");
                reportStat("07");
                if (listener != null) {
                    listener.onAdClosed(ourBlockId);
                }
            }
        });
    }

    @Override
    public void showAd(final Activity activity, String appId, final String ourBlockId) {
        AdLogger.info(TAG, "Mintegral showAd: " + ourBlockId);

        // 校验参数
        if (checkParam(listener, this.ourBlockId, 2, ourBlockId)) {
            // The failure callback receives the old ourBlockId; the new one is stored only after
            // the check passes.
            return;
        }

        this.ourBlockId = ourBlockId;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Readiness is judged from state == 3 rather than asked of the SDK, so any later
                // state, such as 4 after a show, blocks showing.
                if (handler != null && state == 3) {
                    handler.show();
                    // "14" is reported only on this path, after show() is called.
                    reportStat("14");
                } else {
                    state = 5;
                    if (listener != null) {
                        listener.onAdFailed(MintegralInterstitial.this.ourBlockId, 1002, "Not ready but call show()");
                    }
                }
            }
        });
    }

    private void reportStat(String step) {
        EventReporter.EventBuilder data = new EventReporter.EventBuilder()
                .setEventCode(step)
                .setPlacementId(this.getConfig().getBlockId())
                .setSupplierId(this.getConfig().getSupplierId())
                .setSdkVersion("10.2.4");
        // Events "03" and "04" are sent with an empty block ID.
        String realOurBlockId = step.equals("03") || step.equals("04") ? "" : ourBlockId;
        data.setBlockId(realOurBlockId);
        EventReporter.getInstance().report(data);
    }

    @Override
    public void preload(final Activity activity, final String appKey, final String blockId, final String appSecret, String ourBlockId, AdPlatformCallback callback) {
        AdLogger.info(TAG, "preload Mintegral : [appKey=" + appKey + ",blockId=" + blockId
                + ",ourBlockId=" + ourBlockId + "]");

        this.listener = callback;
        this.ourBlockId = ourBlockId;
        // unitId is stored before validation, so it changes even when the checks below fail.
        this.unitId = blockId;

        // Mintegral also requires appSecret. The checks stop at the first failure, in the order
        // ourBlockId, appSecret, appKey, blockId, activity.
        boolean hasError = checkParam(listener, this.ourBlockId, 2, this.ourBlockId)
                || checkParam(listener, this.ourBlockId, 4, appSecret)
                || checkParam(listener, this.ourBlockId, 1, appKey)
                || checkParam(listener, this.ourBlockId, 3, blockId)
                || checkActivity(listener, this.ourBlockId, activity);

        if (hasError) {
            // 校验失败
            return;
        }
        reportStat("03");
        state = 1;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MintegralSdkHelper.getInstance().initSdk(activity, appKey,
                        appSecret, new SdkInitCallback() {
                            @Override
                            public void onSuccess() {
                                // The handler is created only once, so later preloads reuse the
                                // unit ID and activity captured on the first successful
                                // initialisation.
                                if (handler == null)
                                    createHandler(activity);
                                handler.preload();
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                // An SDK initialisation failure marks state 5 and reports code
                                // 100104 with the SDK's message.
                                state = 5;
                                if (listener != null) {
                                    listener.onAdFailed(MintegralInterstitial.this.ourBlockId, 100104, msg);
                                }
                            }
                        });
            }
        });
    }

    @Override
    public boolean isAvailable() {
        return MintegralSdkHelper.isAvailable();
    }

}
