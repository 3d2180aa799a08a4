// Stand-in for the Baidu ad SDK's RewardVideoAd: load answers onVideoDownloadSuccess a moment later
// (onAdFailed for an empty place id) and can be called again; shown, it lays an "Ad" view with a "Close"
// button over the activity and completes a moment later; Close then gives onAdClose(1), before that
// onAdClose(0): no reward.
package com.baidu.mobads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import standin.StandInAds;

public class RewardVideoAd {
    private final Context context;
    private final String adPlaceId;
    private final RewardVideoAdListener listener;
    private boolean completed;

    public RewardVideoAd(Context context, String adPlaceId, RewardVideoAdListener listener, boolean useSurfaceView) {
        this.context = context;
        this.adPlaceId = adPlaceId;
        this.listener = listener;
    }

    public void load() {
        StandInAds.later(() -> {
            if (StandInAds.isBlank(adPlaceId)) listener.onAdFailed("Empty ad place id.");
            else listener.onVideoDownloadSuccess();
        });
    }

    public void show() {
        completed = false;
        View layer = StandInAds.overlay((Activity) context,
                StandInAds.adView(context, StandInAds.BAIDU, v -> listener.onAdClick()),
                () -> listener.onAdClose(completed ? 1f : 0f));
        StandInAds.later(listener::onAdShow);
        StandInAds.later(() -> {
            if (layer.getParent() == null) return;
            completed = true;
            listener.playCompletion();
        }, 1000);
    }

    public void pause() {
    }

    public void resume() {
    }

    public interface RewardVideoAdListener {
        void onAdShow();

        void onAdClick();

        void onAdClose(float playScale);

        void onAdFailed(String reason);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void playCompletion();
    }
}
