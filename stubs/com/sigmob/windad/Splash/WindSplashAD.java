// Stand-in for the Sigmob SDK's com.sigmob.windad.Splash.WindSplashAD: creating it fetches the splash and, a
// moment later, draws it into the given container (a solid view with the word "Ad" and a "Skip" countdown),
// ticks down 3 seconds and closes; tapping "Skip" closes at once, tapping the ad reports a click.
package com.sigmob.windad.Splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sigmob.windad.WindAdError;

import standin.StandInAds;

public class WindSplashAD {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ViewGroup container;
    private final WindSplashAdRequest request;
    private final WindSplashADListener listener;
    private FrameLayout splashView;
    private TextView skipView;
    private int secondsLeft = 3;

    public WindSplashAD(final Activity activity, ViewGroup container, WindSplashAdRequest request, WindSplashADListener listener) {
        this.container = container;
        this.request = request;
        this.listener = listener;
        // The splash shows about 80 ms after construction with no network fetch, whereas the real
        // SDK first requests the splash from its servers.
        StandInAds.later(() -> present(activity));
    }

    private void present(Activity activity) {
        if (StandInAds.isBlank(request.placementId)) {
            listener.onSplashAdFailToPresent(new WindAdError(500, "placement id is empty"), request.placementId);
            return;
        }
        splashView = new FrameLayout(activity);
        splashView.addView(StandInAds.adView(activity, StandInAds.SIGMOB, v -> listener.onSplashAdClicked()),
                new FrameLayout.LayoutParams(-1, -1));
        skipView = new TextView(activity);
        skipView.setText("Skip " + secondsLeft);
        skipView.setTextColor(Color.WHITE);
        skipView.setOnClickListener(v -> close());
        splashView.addView(skipView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        container.addView(splashView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onSplashAdSuccessPresentScreen();
        handler.postDelayed(tick, 1000);
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            if (secondsLeft <= 0) {
                close();
                return;
            }
            skipView.setText("Skip " + secondsLeft);
            handler.postDelayed(this, 1000);
        }
    };

    private void close() {
        handler.removeCallbacks(tick);
        skipView.setOnClickListener(null);
        if (!request.disableAutoHideAd) {
            container.removeView(splashView);
        }
        listener.onSplashClosed();
    }
}
