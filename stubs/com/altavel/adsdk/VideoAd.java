// Stand-in for the Altavel SDK's com.altavel.adsdk.VideoAd: the one rewarded video object. It loads for the app id
// a moment after loadVideoAd and plays over the activity it was set up with; the video completes a moment after
// it starts, then "Close" closes it.
package com.altavel.adsdk;

import android.app.Activity;
import android.view.View;

import standin.StandInAds;

public class VideoAd {
    private static final VideoAd INSTANCE = new VideoAd();

    private Activity activity;
    private String appId;
    private VideoAdListener listener;
    private boolean ready;

    public static VideoAd getInstance() {
        return INSTANCE;
    }

    public VideoAd init(Activity activity, String appId, VideoAdListener listener) {
        this.activity = activity;
        this.appId = appId;
        this.listener = listener;
        return this;
    }

    public void loadVideoAd() {
        StandInAds.later(() -> {
            if (StandInAds.isBlank(appId)) {
                listener.onVideoAdFailed("app id is empty");
                return;
            }
            ready = true;
            listener.onVideoAdReady();
        });
    }

    public void playVideoAd() {
        if (!ready) {
            listener.onVideoAdFailed("no video loaded");
            return;
        }
        ready = false;
        View layer = StandInAds.overlay(activity,
                StandInAds.adView(activity, StandInAds.ALTAVEL, v -> listener.onVideoPageClick()),
                () -> listener.onVideoAdClose());
        listener.onVideoAdStart();
        StandInAds.later(() -> {
            if (layer.getParent() != null) listener.onVideoAdComplete();
        }, 500);
    }
}
