// Stand-in for the Toutiao ad SDK's loaded reward video and full-screen video: shown, it lays an "Ad" view
// with a "Close" button over the activity and completes a moment later (reward verified for a reward
// video); Close before that counts as skipped, with no reward.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;

import standin.StandInAds;

class StandInVideoAd implements TTRewardVideoAd, TTFullScreenVideoAd {
    private RewardAdInteractionListener reward;
    private FullScreenVideoAdInteractionListener fullScreen;
    private boolean completed;

    @Override
    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        reward = listener;
    }

    @Override
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    @Override
    public void setShowDownLoadBar(boolean show) {
    }

    @Override
    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        fullScreen = listener;
    }

    @Override
    public void showRewardVideoAd(Activity activity) {
        show(activity);
    }

    @Override
    public void showFullScreenVideoAd(Activity activity) {
        show(activity);
    }

    private void show(Activity activity) {
        completed = false;
        View ad = StandInAds.adView(activity, StandInAds.TOUTIAO, v -> {
            if (reward != null) reward.onAdVideoBarClick();
            if (fullScreen != null) fullScreen.onAdVideoBarClick();
        });
        View layer = StandInAds.overlay(activity, ad, () -> {
            if (!completed && reward != null) reward.onSkippedVideo();
            if (!completed && fullScreen != null) fullScreen.onSkippedVideo();
            if (reward != null) reward.onAdClose();
            if (fullScreen != null) fullScreen.onAdClose();
        });
        StandInAds.later(() -> {
            if (reward != null) reward.onAdShow();
            if (fullScreen != null) fullScreen.onAdShow();
        });
        StandInAds.later(() -> {
            if (layer.getParent() == null) return;
            completed = true;
            if (reward != null) {
                reward.onVideoComplete();
                reward.onRewardVerify(true, 1, "reward");
            }
            if (fullScreen != null) fullScreen.onVideoComplete();
        }, 1000);
    }
}
