/*
 * Sets the contract an ad backend implements: app and activity setup, the splash hand-off, and
 * show, hide and close calls for banner, native, interstitial, full-screen and rewarded-video ads.
 * DummyAdImpl implements every method with an empty body.
 */
package fun.brariza.sdk.ad;

import android.app.Activity;
import android.app.Application;

public interface ZAdInterface {

    void init(Activity activity);

    void preInit(Activity activity);

    void appInit(Application application);

    void jumpToSplash();

    void entryFromSplash();

    void closeBanner();

    void showNative();

    void showNative(float x, float y);

    void closeNative();

    void showInterstitial();

    void closeInterstitial();

    boolean rewardVideoReady();

    void showRewardedVideo(String name);

    void loadRewardedVideo();

    void showBanner();

    void showBannerNoDelay();

    void showBannerIfNeeded();

    void hideBanner();

    void showFullscreenAd();

    void showNative(int type);

    void showInterstitialNoDelay();

    Activity getActivity();

}
