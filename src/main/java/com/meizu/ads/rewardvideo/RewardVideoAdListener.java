/*
 * What a rewarded video ad tells its user: loaded or no ad after loadAd; shown, clicked and closed
 * (with whether the reward was earned) after showAd; an error at either step.
 */
package com.meizu.ads.rewardvideo;

public interface RewardVideoAdListener {

    void onAdLoaded();

    void onNoAd(int code, String msg);

    void onAdError(int code, String msg);

    void onAdShow();

    void onAdClicked();

    void onAdClosed(boolean rewarded);
}
