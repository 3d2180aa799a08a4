// Stand-in for the Altavel SDK's com.altavel.adsdk.InterstitialAdListener: interstitial callbacks.
package com.altavel.adsdk;

public interface InterstitialAdListener {
    void onInterstitialAdClick();

    void onInterstitialAdClose();

    void onInterstitialAdFailed(String message);

    void onInterstitialAdReady();

    void onInterstitialAdShow();
}
