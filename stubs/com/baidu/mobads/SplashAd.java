// Stand-in for the Baidu ad SDK's SplashAd: loads on construction and a moment later puts an "Ad" view
// into the container (onAdFailed for an empty place id); it dismisses after 3 s unless destroyed or
// taken off the window first; a tap reports a click.
package com.baidu.mobads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import standin.StandInAds;

public class SplashAd {
    private boolean destroyed;

    public static void setMaxVideoCacheCapacityMb(int mb) {
    }

    public SplashAd(Context context, ViewGroup container, SplashAdListener listener, String adPlaceId, boolean canClick) {
        StandInAds.later(() -> {
            if (destroyed) return;
            if (StandInAds.isBlank(adPlaceId)) {
                listener.onAdFailed("Empty ad place id.");
                return;
            }
            View ad = StandInAds.adView(context, StandInAds.BAIDU, v -> listener.onAdClick());
            container.addView(ad, new ViewGroup.LayoutParams(-1, -1));
            listener.onAdPresent();
            StandInAds.later(() -> {
                if (!destroyed && ad.isAttachedToWindow()) {
                    destroyed = true;
                    StandInAds.remove(ad);
                    listener.onAdDismissed();
                }
            }, 3000);
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
