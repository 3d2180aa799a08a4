// Stand-in for the GDT ad SDK's UnifiedInterstitialAD: loads a moment later (onNoAD for an empty position
// id) and can be loaded again; shown, it lays an "Ad" view with a "Close" button over the activity. The
// full-screen kind is a video (pattern type 2) that completes a moment after it shows.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.view.View;

import com.qq.e.ads.cfg.VideoOption;
import standin.StandInAds;
import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
    private final Activity activity;
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private UnifiedInterstitialMediaListener mediaListener;
    private int patternType = 1;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        load(1);
    }

    public void loadFullScreenAD() {
        load(2);
    }

    private void load(int type) {
        StandInAds.later(() -> {
            if (StandInAds.isBlank(posId)) {
                listener.onNoAD(new AdError(-1, "Empty position id."));
                return;
            }
            patternType = type;
            listener.onADReceive();
            if (type == 2) listener.onVideoCached();
        });
    }

    public int getAdPatternType() {
        return patternType;
    }

    public void setVideoOption(VideoOption option) {
    }

    public void setVideoPlayPolicy(int policy) {
    }

    public void setMediaListener(UnifiedInterstitialMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void show() {
        open(activity);
    }

    public void showFullScreenAD(Activity activity) {
        open(activity);
    }

    private void open(Activity activity) {
        View layer = StandInAds.overlay(activity,
                StandInAds.adView(activity, StandInAds.GDT, v -> listener.onADClicked()), listener::onADClosed);
        UnifiedInterstitialMediaListener media = patternType == 2 ? mediaListener : null;
        StandInAds.later(() -> {
            listener.onADOpened();
            listener.onADExposure();
            if (media != null) media.onVideoStart();
        });
        if (media != null) {
            StandInAds.later(() -> {
                if (layer.getParent() != null) media.onVideoComplete();
            }, 1000);
        }
    }
}
