// Stand-in for the Sigmob SDK's com.sigmob.windad.fullscreenvideo.WindFullScreenVideoAd: the one full-screen video
// object (one listener: the last one set hears every placement). It loads a placement a moment after loadAd and
// plays it over the given activity; the video ends a moment after it starts.
package com.sigmob.windad.fullscreenvideo;

import android.app.Activity;
import android.view.View;

import com.sigmob.windad.WindAdError;

import standin.StandInAds;

import java.util.HashSet;
import java.util.Set;

public class WindFullScreenVideoAd {
    private static final WindFullScreenVideoAd SHARED = new WindFullScreenVideoAd();

    private final Set<String> readyPlacements = new HashSet<>();
    private WindFullScreenVideoAdListener listener;

    public static WindFullScreenVideoAd sharedInstance() {
        return SHARED;
    }

    public void setWindFullScreenVideoAdListener(WindFullScreenVideoAdListener listener) {
        this.listener = listener;
    }

    public boolean loadAd(Activity activity, final WindFullScreenAdRequest request) {
        // Any non-blank placement loads about 80 ms later without a network request; the real SDK
        // fetches the ad and can fail.
        StandInAds.later(() -> {
            String placementId = request.placementId;
            if (StandInAds.isBlank(placementId)) {
                listener.onFullScreenVideoAdLoadError(new WindAdError(500, "placement id is empty"), placementId);
                return;
            }
            readyPlacements.add(placementId);
            listener.onFullScreenVideoAdLoadSuccess(placementId);
        });
        return true;
    }

    public boolean isReady(String placementId) {
        return readyPlacements.contains(placementId);
    }

    public boolean show(Activity activity, WindFullScreenAdRequest request) {
        final String placementId = request.placementId;
        if (!readyPlacements.remove(placementId)) {
            listener.onFullScreenVideoAdPlayError(new WindAdError(600, "ad not ready"), placementId);
            return false;
        }
        View layer = StandInAds.overlay(activity,
                StandInAds.adView(activity, StandInAds.SIGMOB, v -> listener.onFullScreenVideoAdClicked(placementId)),
                () -> listener.onFullScreenVideoAdClosed(placementId));
        listener.onFullScreenVideoAdPlayStart(placementId);
        // Play ends 500 ms after start here, not when a real video finishes.
        StandInAds.later(() -> {
            if (layer.getParent() != null) listener.onFullScreenVideoAdPlayEnd(placementId);
        }, 500);
        return true;
    }
}
