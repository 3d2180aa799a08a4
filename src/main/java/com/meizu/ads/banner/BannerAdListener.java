/*
 * What a banner ad tells its user: loaded or no ad after loadAd; shown, clicked and closed after
 * showAd; an error at either step.
 */
package com.meizu.ads.banner;

public interface BannerAdListener {

    void onAdLoaded();

    void onNoAd(int code, String msg);

    void onAdClicked();

    void onAdShow();

    void onAdClosed();

    void onAdError(int code, String msg);
}
