// Stand-in for the Altavel SDK's com.altavel.adsdk.InterstitialAd: loads an interstitial for the app id a moment
// after loadInterstitialAd and shows it over the given activity.
package com.altavel.adsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class InterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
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
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (appId == null || appId.trim().isEmpty()) {
                    listener.onInterstitialAdFailed("app id is empty");
                    return;
                }
                ready = true;
                listener.onInterstitialAdReady();
            }
        }, 80);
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
        AdScreen.show(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onInterstitialAdClick();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onInterstitialAdClose();
            }
        });
        listener.onInterstitialAdShow();
    }
}
