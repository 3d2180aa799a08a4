/*
 * Adapts the Toutiao express interstitial SDK to the shared interstitial contract through steps
 * that must run in order. preload validates its arguments, stores the code id and works out the
 * expected ad width from the configured unit type and screen size. On the UI thread it then gets
 * an ad manager from ToutiaoSdkHelper, creates a TTAdNative and calls requestAd. requestAd loads
 * one express ad, binds its listeners and renders it, and the ad counts as loaded only when
 * rendering succeeds. showAd then displays the stored expressAd on the UI thread, while every
 * callback shares the inherited state, the listener and the block id fields.
 */
package com.meizu.comm.core;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

/**
 * Toutiao express interstitial adapter. State values: 1 loading, 3 loaded, 4 shown, 5 failed.
 */
public class Toutiao2InterstitialAdapter extends BaseInterstitial {

    /**
     * Set on the UI thread by preload; null when the helper cannot provide a manager.
     */
    private TTAdManager adManager;
    /**
     * Time taken just before render(), used only to log how long rendering took.
     */
    private long loadStartTime;
    /**
     * Created from adManager for the preload activity; preload calls requestAd only after setting
     * it, so it is non-null there.
     */
    private TTAdNative adNative;
    /**
     * First ad of the latest load; each successful load replaces it, and it is kept after showing.
     */
    private TTNativeExpressAd expressAd;
    private AdPlatformCallback listener;
    /**
     * codeId is the slot id used by requestAd; appKey4 stores the app key from the last accepted
     * preload.
     */
    private String codeId = "", appKey4 = "", ourBlockId = "";
    /**
     * Expected express view width in dp, computed by preload and passed with a height of 0.
     */
    private int acceptedWidth;

    /**
     * Application context from preload, used to read the package name and to initialize the SDK.
     */
    private Context context;

    private void requestAd() {
        // Requests one ad with deep links allowed, width acceptedWidth and a fixed 640x320 image
        // size.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(acceptedWidth, 0) //期望模板广告view的size,单位dp
                .setImageAcceptedSize(640, 320)
                .setUserID("user123")
                .build();
        adNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // Code 40018 gets an extra error-level log; every error code then takes the same
                // failure path.
                if (40018 == code) {
                    Log.e("mz_mob_tag", "Toutiao2.0: The package names do not match." + message);
                }
                AdLogger.debug("MeiZuAds_Toutiao2Interstitial", "onError:" + code + "   " + message);

                state = 5;

                if (listener != null) {
                    listener.onAdFailed(ourBlockId, 100102, "code:" + code + "   message:" + message);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // A null or empty list is handled as a load failure with the same code as onError.
                if (list == null || list.size() == 0) {
                    state = 5;
                    if (listener != null) {
                        listener.onAdFailed(ourBlockId, 100102,
                                "Ad loadAd method is invoked, but ad data list is empty.");
                    }
                    return;
                }

                AdLogger.debug("MeiZuAds_Toutiao2Interstitial", "onInteractionAdLoad");
                // Only the first ad is kept, which fits setAdCount(1).
                expressAd = list.get(0);

                // Listeners are bound before render() so that the render result callbacks reach
                // this adapter.
                bindExpressListeners(expressAd);

                loadStartTime = System.currentTimeMillis();
                // Loading is not finished here: onRenderSuccess sets state 3 and reports the load,
                // while onRenderFail marks a failure.
                expressAd.render();
            }
        });
    }

    /**
     * Registers the interaction listener that drives state and reporting after render, plus a
     * download listener for one interaction type.
     */
    private void bindExpressListeners(TTNativeExpressAd expressAd) {
        expressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdDismiss() {
                AdLogger.debug("MeiZuAds_Toutiao2Interstitial", "onAdDismiss");
                // Dismissal reports the close and notifies the listener but leaves state at 4.
                reportStatus("07");
                if (listener != null) {
                    listener.onAdClosed(ourBlockId);
                }
            }

            @Override
            public void onAdClicked(View view, int type) {
                AdLogger.debug("MeiZuAds_Toutiao2Interstitial", "onAdClicked");
                reportStatus("06");
                if (listener != null) {
                    listener.onAdClicked(ourBlockId);
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                AdLogger.debug("MeiZuAds_Toutiao2Interstitial", "onAdShow");
                // State 4 marks the ad as shown; later close and click callbacks do not change it.
                state = 4;
                reportStatus("05");
                if (listener != null) {
                    listener.onAdShown(ourBlockId, "Toutiao");
                }
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                AdLogger.debug("MeiZuAds_Toutiao2Interstitial",
                        "render suc:" + (System.currentTimeMillis() - loadStartTime)
                        + ", width=" + width + ", height=" + height);
                //返回view的宽高 单位 dp
                state = 3;
                reportStatus("04");
                if (listener != null) {
                    listener.onAdLoaded(ourBlockId);
                }
            }

            @Override
            public void onRenderFail(View view, String s, int i) {
                AdLogger.warn("MeiZuAds_Toutiao2Interstitial",
                        "render fail:" + (System.currentTimeMillis() - loadStartTime));

                // A render failure counts as a load failure and uses the same code as onError.
                state = 5;
                if (listener != null) {
                    listener.onAdFailed(ourBlockId, 100102, "Ad render failed.");
                }
            }
        });
        // only download-type ads get a download listener
        if (expressAd.getInteractionType() != 4) {
            return;
        }
        // Every download callback body is empty, so this listener has no effect inside the
        // adapter.
        expressAd.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {

            }

            @Override
            public void onInstalled(String fileName, String appName) {

            }

            @Override
            public void onIdle() {
            }
        });
    }

    // Reports an ad event; load start/success events ("03"/"04") carry no block id.
    private void reportStatus(String statusCode) {
        // The SDK version is fixed and is sent with every event.
        EventReporter.EventBuilder builder = new EventReporter.EventBuilder().setEventCode(statusCode)
                .setPlacementId(getConfig().getBlockId())
                .setSupplierId(getConfig().getSupplierId()).setSdkVersion("3.2.5.1");

        builder.setBlockId(statusCode.equals("03") || statusCode.equals("04") ? "" : ourBlockId);

        EventReporter.getInstance().report(builder);
    }

    @Override
    public void showAd(final Activity activity, String blockId, final String ourBlockId4Show) {

        AdLogger.info("MeiZuAds_Toutiao2Interstitial", "Toutiao2.0 show: " + ourBlockId4Show
                + ", AD instance " + expressAd);

        // The checks get the previously stored id and the new one; if they return true the show
        // stops before anything is posted to the UI thread.
        if (checkParam(listener, ourBlockId, 2, ourBlockId4Show)) {
            return;
        }
        ourBlockId = ourBlockId4Show;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the presence of expressAd is checked here, not the state field.
                if (expressAd != null) {
                    try {
                        expressAd.showInteractionExpressAd(activity);
                        // Reported only when showInteractionExpressAd returns without throwing; an
                        // exception sends a failure callback instead.
                        reportStatus("14");
                    } catch (Exception e) {
                        AdLogger.error("MeiZuAds_Toutiao2Interstitial",
                                "Unknown error : " + e.toString());
                        state = 5;
                        if (listener != null) {
                            listener.onAdFailed(ourBlockId4Show, 1002, "Unknown error : " + e.toString());
                        }
                    }
                } else {
                    AdLogger.error("MeiZuAds_Toutiao2Interstitial",
                            "Unknown error : TTInteractionAd is null or " +
                                    "status code != STATUS_CODE_READY");
                    state = 5;
                    if (listener != null) {
                        listener.onAdFailed(ourBlockId4Show, 1002, "Unknown error!");
                    }
                }
            }
        });
    }

    @Override
    public void preload(final Activity activity, final String appKey, final String blockId,
                        final String appId, final String blockId4AdPair,
                        AdPlatformCallback listener) {

        AdLogger.info("MeiZuAds_Toutiao2Interstitial", "preload Toutiao2.0 : [appKey=" + appKey +
                ",blockId=" + blockId + ",ourBlockId=" + blockId4AdPair + "]");
        this.listener = listener;
        this.ourBlockId = blockId4AdPair;

        boolean needReturn = checkParam(this.listener, ourBlockId, 2, ourBlockId) || checkParam
                (this.listener, ourBlockId, 1, appKey) || checkParam(this.listener, ourBlockId, 3,
                blockId) || checkActivity(this.listener, ourBlockId, activity);
        if (needReturn) {
            return;
        }
        this.listener = listener;
        context = activity.getApplicationContext();
        codeId = blockId;
        appKey4 = appKey;

        // The unit type from the config selects which width formula applies below.
        String adStyleLabel = getConfig().getUnitType();

        // Unit types 1 and 3 use 88% of the screen's narrower-axis dp (height in landscape, width
        // in portrait); e.g. 360 dp gives (int)(360*0.88f) = 316.
        if ("1".equals(adStyleLabel) || "3".equals(adStyleLabel)) {
            acceptedWidth = (int) ((DisplayUtils.isLandscape(activity) ?
                    DisplayUtils.getScreenHeightDp(activity) :
                    DisplayUtils.getScreenWidthDp(activity)) * 0.88f);
        } else if ("2".equals(adStyleLabel)) {
            // Unit type 2 uses half the height in landscape and 72% of the width in portrait; e.g.
            // a 360 dp portrait width gives 259, and a 360 dp landscape height gives 180.
            acceptedWidth = (int) (DisplayUtils.isLandscape(activity) ?
                    DisplayUtils.getScreenHeightDp(activity) * 0.5f :
                    DisplayUtils.getScreenWidthDp(activity) * 0.72f);
        } else {
            acceptedWidth = 320;
        }
        // Falls back to 320 when the screen size gives no positive width, e.g. 0 dp times 0.88
        // gives 0.
        if (acceptedWidth <= 0) {
            acceptedWidth = 320;
        }

        // Load start is reported and state set to 1 before the SDK work is posted to the UI
        // thread.
        reportStatus("03");

        state = 1;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The verbose logs record nanoTime elapsed after SDK init, after creating the
                // loader and after the request call.
                long startTime = System.nanoTime();
                AdLogger.verbose("TT Start time : " + startTime);
                String pkgName = AppUtils.getPackageName(context);
                // The helper returns the manager for this app key and package name; a null result
                // takes the not-available failure path.
                adManager = ToutiaoSdkHelper.initAndGetAdManager(appKey, pkgName, context);
                AdLogger.verbose("TT End time 1 : " + (System.nanoTime() - startTime));

                if (adManager != null) {
                    // The native loader is tied to the preload activity and stored for requestAd.
                    adNative = adManager.createAdNative(activity);
                    AdLogger.verbose("TT End time 2 : " + (System.nanoTime() - startTime));

                    requestAd();
                    AdLogger.verbose("TT End time 3 : " + (System.nanoTime() - startTime));
                } else {
                    AdLogger.error("MeiZuAds_Toutiao2Interstitial",
                            "Toutiao2.0: Ad platform is not available.");
                    state = 5;
                    if (Toutiao2InterstitialAdapter.this.listener != null) {
                        Toutiao2InterstitialAdapter.this.listener.onAdFailed(ourBlockId, 100101,
                                "Ad platform is not available.");
                    }
                }
            }
        });
    }

    @Override
    public boolean isAvailable() {
        // Delegates to a static helper check that does not depend on this instance's state.
        return ToutiaoSdkHelper.isAvailable();
    }
}
