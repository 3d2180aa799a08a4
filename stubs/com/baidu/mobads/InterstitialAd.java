// Stand-in for the Baidu ad SDK's InterstitialAd: loadAd answers onAdReady a moment later (onAdFailed for
// an empty place id); shown, it lays an "Ad" view with a "Close" button over the activity.
package com.baidu.mobads;

import android.content.Context;
import android.app.Activity;

import standin.StandInAds;

public class InterstitialAd {
    private final String adPlaceId;
    private InterstitialAdListener listener;
    private boolean ready;

    public InterstitialAd(Context context, String adPlaceId) {
        this.adPlaceId = adPlaceId;
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        StandInAds.later(() -> {
            if (StandInAds.isBlank(adPlaceId)) {
                listener.onAdFailed("Empty ad place id.");
                return;
            }
            ready = true;
            listener.onAdReady();
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    public void showAd(Activity activity) {
        ready = false;
        StandInAds.overlay(activity,
                StandInAds.adView(activity, StandInAds.BAIDU, v -> listener.onAdClick(this)), listener::onAdDismissed);
        StandInAds.later(listener::onAdPresent);
    }
}
