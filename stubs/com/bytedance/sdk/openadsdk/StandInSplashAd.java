// Stand-in for the Toutiao ad SDK's loaded splash: a plain "Ad" view; attached, it reports the show and,
// unless the app runs its own countdown, times out after 3 s; a tap reports a click.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

import standin.StandInAds;

class StandInSplashAd implements TTSplashAd {
    private final View view;
    private AdInteractionListener listener;
    private boolean sdkCountdown = true;
    private boolean shown;

    StandInSplashAd(Context context) {
        view = StandInAds.adView(context, StandInAds.TOUTIAO, v -> {
            if (listener != null) listener.onAdClicked(v, StandInExpressAd.TYPE);
        });
        StandInAds.onAttach(view, () -> {
            if (shown || listener == null || !view.isAttachedToWindow()) return;
            shown = true;
            listener.onAdShow(view, StandInExpressAd.TYPE);
            if (sdkCountdown) {
                StandInAds.later(() -> {
                    if (view.isAttachedToWindow()) listener.onAdTimeOver();
                }, 3000);
            }
        });
    }

    @Override
    public View getSplashView() {
        return view;
    }

    @Override
    public int getInteractionType() {
        return StandInExpressAd.TYPE;
    }

    @Override
    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    @Override
    public void setNotAllowSdkCountdown() {
        sdkCountdown = false;
    }
}
