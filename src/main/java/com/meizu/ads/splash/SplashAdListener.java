/*
 * What a splash ad tells its user: loaded, shown, the time left, clicked, and closed with its
 * finish state (0 ended, 1 skipped, 2 show error) or an error.
 */
package com.meizu.ads.splash;

public interface SplashAdListener {

    void onAdLoaded();

    void onAdShow();

    void onTick(long millisUntilFinished);

    void onAdClicked();

    void onAdClosed(int finishState);

    void onAdError(int code, String msg);
}
