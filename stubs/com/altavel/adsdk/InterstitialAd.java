// Stand-in for the Altavel SDK's com.altavel.adsdk.InterstitialAd: loads an interstitial for the app id a moment
// after loadInterstitialAd and shows it over the given activity.
package com.altavel.adsdk;

import android.app.Activity;

import standin.StandInAds;

public class InterstitialAd {
    private final String appId;
    private InterstitialAdListener listener;
    private boolean ready;

    public InterstitialAd(Activity activity, String appId) {
        this.appId = appId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadInterstitialAd() {
        StandInAds.later(() -> {
            if (StandInAds.isBlank(appId)) {
                listener.onInterstitialAdFailed("app id is empty");
                return;
            }
            ready = true;
            listener.onInterstitialAdReady();
        });
    }

    public boolean isInterstitialAdReady() {
        return ready;
    }

    public void showInterstitialAd(Activity activity) {
        if (!ready) {
            listener.onInterstitialAdFailed("no ad loaded");
            return;
        }
        ready = false;
        StandInAds.overlay(activity,
                StandInAds.adView(activity, StandInAds.ALTAVEL, v -> listener.onInterstitialAdClick()),
                () -> listener.onInterstitialAdClose());
        listener.onInterstitialAdShow();
    }
}
