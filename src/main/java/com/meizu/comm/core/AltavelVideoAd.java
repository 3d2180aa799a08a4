/*
 * Adapts the VideoAd SDK to the BaseRewardVideoAd contract. load checks its inputs, builds a
 * single listener, and on the main thread creates the SDK object once and requests a video; show
 * plays it only after onVideoAdReady has set state to 3. The SDK callbacks update the inherited
 * state field, report numbered events through EventReporter and forward results to the
 * AdEventCallback given to load. placementId is assigned only by show, so callbacks that fire
 * before the first show pass an empty id.
 */
package com.meizu.comm.core;

import android.app.Activity;
import android.text.TextUtils;

import com.altavel.adsdk.VideoAd;
import com.altavel.adsdk.VideoAdListener;

/**
 * Uniplay互动视频广告。
 */
public class AltavelVideoAd extends BaseRewardVideoAd {
    private static final String TAG = "MeiZuAds_AltavelVideo";
    private String placementId = "";
    private VideoAd videoAd;
    private AdEventCallback listener;
    /**
     * Set by onVideoAdComplete, then read and cleared by onVideoAdClose. So only the close of a
     * fully played video reports 08 and passes true to onFlag.
     */
    private volatile boolean completed = false;
    /**
     * Limits click forwarding to the first click after each load; load's posted task clears it
     * after requesting a new video.
     */
    private volatile boolean clickHandled = false;
    private VideoAdListener videoAdListener;

    @Override
    public void load(final Activity activity, String appKey, String blockId, String appSecret, AdEventCallback callback) {
        AdLogger.info(TAG, "preload altavel : [appKey=" + appKey + "]");
        this.listener = callback;
        // Both input checks fail fast with code 4001 and state 5 and leave the SDK untouched.
        if (TextUtils.isEmpty(appKey)) {
            state = 5;
            String err = ErrorMessages.emptyParamMessage("appKey");
            AdLogger.warn(TAG, err);
            notifyNoAd(this.listener, placementId, 4001, err);
            return;
        }
        if (activity == null) {
            state = 5;
            String err = ErrorMessages.emptyParamMessage("activity");
            AdLogger.warn(TAG, err);
            notifyNoAd(this.listener, placementId, 4001, err);
            return;
        }
        // The listener is built only once per object, so repeated loads reuse it; its callbacks
        // always read the current listener field, not the one passed to the first load.
        if (videoAdListener == null) {
            videoAdListener = new VideoAdListener() {
                @Override
                public void onVideoAdReady() {
                    AdLogger.info(TAG, "onVideoAdReady");
                    state = 3;
                    reportStatus("04");
                    if (listener != null) {
                        listener.onReady(placementId);
                    }
                }

                @Override
                public void onVideoAdStart() {
                    AdLogger.info(TAG, "onVideoAdStart");
                    state = 4;
                    reportStatus("05");
                    if (listener != null)
                        listener.onPresent(placementId, "Altavel");
                }

                @Override
                public void onVideoAdAdd() {
                    AdLogger.debug(TAG, "onVideoAdAdd， but not cached.");
                }

                @Override
                public void onVideoAdClose() {
                    AdLogger.info(TAG, "onVideoAdClose");
                    if (completed) {
                        reportStatus("08");
                    }
                    if (listener != null)
                        listener.onFlag(placementId, completed);
                    if (listener != null) {
                        listener.onState(1);
                    }
                    // Reset so the next playback starts as not completed, even if this object is
                    // loaded again.
                    completed = false;
                }

                @Override
                public void onVideoAdFailed(String msg) {
                    AdLogger.warn(TAG, "onVideoAdFailed: " + msg);
                    state = 5;
                    if (listener != null)
                        listener.onFailed(placementId, 100102, msg);
                }

                @Override
                public void onVideoPageClick() {
                    AdLogger.debug(TAG, "onVideoPageClick: " + clickHandled);
                    // 每次加载只上报一次点击
                    if (!clickHandled) {
                        clickHandled = true;
                        reportStatus("06");
                        if (listener != null)
                            listener.onClick(placementId);
                    }
                }

                @Override
                public void onVideoAdComplete() {
                    AdLogger.info(TAG, "onVideoAdComplete");
                    completed = true;
                    reportStatus("07");
                }

                @Override
                public void onVideoAdProgress(int soFarBytes, int totalBytes) {
                }
            };
        }

        // The request event and state 1 are set before the posted task runs, so the loading state
        // is visible as soon as load returns.
        reportStatus("03");
        state = 1;
        MainThreadPoster.post(new Runnable() {

            @Override
            public void run() {
                // The SDK object is created on the first load only. Later loads reuse it and never
                // pass their own activity or appKey to init again.
                if (videoAd == null)
                    videoAd = VideoAd.getInstance().init(activity, appKey, videoAdListener);
                videoAd.loadVideoAd();
                clickHandled = false;
            }
        });
    }

    /**
     * Builds one event from the code, the request's block and supplier ids and a fixed version
     * string. Codes 03 and 04 get an empty block id; every other code gets the placementId set by
     * show.
     */
    private void reportStatus(String type) {
        EventReporter.EventBuilder builder = new EventReporter.EventBuilder()
                .setEventCode(type)
                .setPlacementId(getRequest().getBlockId())
                .setSupplierId(getRequest().getSupplierId())
                .setSdkVersion("6.2.7");
        // 请求和加载成功事件不带展示参数
        if (type.equals("03") || type.equals("04"))
            builder.setBlockId("");
        else
            builder.setBlockId(placementId);
        EventReporter.getInstance().report(builder);
    }

    @Override
    public boolean isAvailable() {
        // Depends only on the helper's check against the application context, not on whether a
        // video has loaded.
        return AltavelAdHelper.isAvailable(AdSession.appContext);
    }

    @Override
    public void show(final Activity activity, String thirdBlockId, String ourBlockId) {
        AdLogger.info(TAG, "Altavel show: " + ourBlockId);
        placementId = ourBlockId;
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Playing needs both a created SDK object and state 3 from onVideoAdReady.
                // Otherwise the caller hears through onClose and onState(2), not onFailed.
                if (videoAd != null && state == 3) {
                    videoAd.playVideoAd();
                    reportStatus("14");
                } else {
                    state = 5;
                    if (listener != null) {
                        listener.onClose(placementId);
                        listener.onState(2);
                    }
                }
            }
        });
    }

    @Override
    public String getSourceName() {
        return "Altavel";
    }

}
