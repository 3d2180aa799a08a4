// Stand-in for the Mintegral SDK's com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler: loads an
// interstitial video for a unit id and plays it over the activity it was created with; the video completes a
// moment after it shows.
package com.mintegral.msdk.interstitialvideo.out;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import standin.StandInAds;

public class MTGInterstitialVideoHandler {
    private final Context context;
    private final String unitId;
    private InterstitialVideoListener listener;
    private boolean ready;
    private boolean completed;

    public MTGInterstitialVideoHandler(Context context, String unitId) {
        this.context = context;
        this.unitId = unitId;
    }

    public void setRewardVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }

    /**
     * This stub fails only for a blank unit id and fires both success callbacks at once, whereas
     * the real SDK loads over the network and can fail there.
     */
    public void load() {
        StandInAds.later(() -> {
            if (StandInAds.isBlank(unitId)) {
                listener.onVideoLoadFail("unit id is empty");
                return;
            }
            ready = true;
            listener.onLoadSuccess(unitId);
            listener.onVideoLoadSuccess(unitId);
        });
    }

    public void show() {
        if (!ready) {
            listener.onShowFail("no video loaded");
            return;
        }
        ready = false;
        completed = false;
        View layer = StandInAds.overlay((Activity) context,
                StandInAds.adView(context, StandInAds.MINTEGRAL, v -> listener.onVideoAdClicked(unitId)),
                () -> listener.onAdClose(completed));
        listener.onAdShow();
        StandInAds.later(() -> {
            if (layer.getParent() == null) return;
            completed = true;
            listener.onVideoComplete(unitId);
            listener.onEndcardShow(unitId);
        }, 500);
    }
}
