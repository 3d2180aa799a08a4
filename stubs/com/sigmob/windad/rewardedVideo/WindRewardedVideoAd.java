// Stand-in for the Sigmob SDK's com.sigmob.windad.rewardedVideo.WindRewardedVideoAd: the one rewarded video object
// (one listener: the last one set hears every placement). It loads a placement a moment after loadAd and plays
// it over the given activity; the video ends a moment after it starts, and closing reports whether it was
// watched to the end.
package com.sigmob.windad.rewardedVideo;

import android.app.Activity;
import android.view.View;

import com.sigmob.windad.WindAdError;

import standin.StandInAds;

import java.util.HashSet;
import java.util.Set;

public class WindRewardedVideoAd {
    private static final WindRewardedVideoAd SHARED = new WindRewardedVideoAd();

    private final Set<String> readyPlacements = new HashSet<>();
    private WindRewardedVideoAdListener listener;
    private boolean completed;

    public static WindRewardedVideoAd sharedInstance() {
        return SHARED;
    }

    public void setWindRewardedVideoAdListener(WindRewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public boolean loadAd(final WindRewardAdRequest request) {
        StandInAds.later(() -> {
            String placementId = request.placementId;
            if (StandInAds.isBlank(placementId)) {
                listener.onVideoAdLoadError(new WindAdError(500, "placement id is empty"), placementId);
                return;
            }
            readyPlacements.add(placementId);
            listener.onVideoAdLoadSuccess(placementId);
        });
        return true;
    }

    public boolean isReady(String placementId) {
        return readyPlacements.contains(placementId);
    }

    public boolean show(Activity activity, WindRewardAdRequest request) {
        final String placementId = request.placementId;
        if (!readyPlacements.remove(placementId)) {
            listener.onVideoAdPlayError(new WindAdError(600, "ad not ready"), placementId);
            return false;
        }
        completed = false;
        View layer = StandInAds.overlay(activity,
                StandInAds.adView(activity, StandInAds.SIGMOB, v -> listener.onVideoAdClicked(placementId)),
                () -> listener.onVideoAdClosed(new WindRewardInfo(completed), placementId));
        listener.onVideoAdPlayStart(placementId);
        StandInAds.later(() -> {
            if (layer.getParent() == null) return;
            completed = true;
            listener.onVideoAdPlayEnd(placementId);
        }, 500);
        return true;
    }
}
