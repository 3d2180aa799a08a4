/*
 * What an interstitial ad tells its user: loaded or no ad after loadAd; shown, clicked and closed
 * after showAd; an error at either step.
 */
package com.meizu.ads.interstitial;

public interface InterstitialAdListener {

    void onAdLoaded();

    void onNoAd(int code, String msg);

    void onAdError(int code, String msg);

    void onAdShow();

    void onAdClicked();

    void onAdClosed();
}
