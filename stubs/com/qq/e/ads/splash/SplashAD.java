// Stand-in for the GDT ad SDK's SplashAD: fetchAdOnly loads a moment later (onNoAD for an empty position
// id); showAd adds an "Ad" view to the container, ticks each second for 3 s, then dismisses; a tap on the
// skip view dismisses at once.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import standin.StandInAds;
import com.qq.e.comm.util.AdError;

public class SplashAD {
    private final Activity activity;
    private final View skipView;
    private final String posId;
    private final SplashADListener listener;
    private View adView;
    private boolean dismissed;

    public SplashAD(Activity activity, View skipView, String posId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.skipView = skipView;
        this.posId = posId;
        this.listener = listener;
    }

    public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchDelay) {
        this(activity, null, posId, listener, fetchDelay);
    }

    public void fetchAdOnly() {
        StandInAds.later(() -> {
            if (StandInAds.isBlank(posId)) {
                listener.onNoAD(new AdError(-1, "Empty position id."));
            } else {
                listener.onADLoaded(SystemClock.elapsedRealtime() + 30 * 60 * 1000);
            }
        });
    }

    public void showAd(ViewGroup container) {
        adView = StandInAds.adView(activity, StandInAds.GDT, v -> listener.onADClicked());
        container.addView(adView, new ViewGroup.LayoutParams(-1, -1));
        if (skipView != null) skipView.setOnClickListener(v -> dismiss());
        StandInAds.later(() -> {
            listener.onADPresent();
            listener.onADExposure();
            tick(3000);
        });
    }

    private void tick(long left) {
        if (dismissed) return;
        if (left <= 0) {
            dismiss();
            return;
        }
        listener.onADTick(left);
        StandInAds.later(() -> tick(left - 1000), 1000);
    }

    private void dismiss() {
        if (dismissed) return;
        dismissed = true;
        StandInAds.remove(adView);
        listener.onADDismissed();
    }
}
