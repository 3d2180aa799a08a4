// Stand-in for the Mintegral SDK's com.mintegral.msdk.out.MTGInterstitialHandler: loads an interstitial for the
// "unit_id" it was given and shows it over the activity it was created with.
package com.mintegral.msdk.out;

import android.app.Activity;
import android.content.Context;

import standin.StandInAds;

import java.util.Map;

public class MTGInterstitialHandler {
    private final Context context;
    private final String unitId;
    private InterstitialListener listener;
    private boolean ready;

    public MTGInterstitialHandler(Context context, Map<String, Object> properties) {
        this.context = context;
        this.unitId = (String) properties.get("unit_id");
    }

    public void setInterstitialListener(InterstitialListener listener) {
        this.listener = listener;
    }

    public void preload() {
        StandInAds.later(() -> {
            // A blank unit id is the only load failure here; the real SDK can also fail when it
            // has no ad to serve.
            if (StandInAds.isBlank(unitId)) {
                listener.onInterstitialLoadFail("unit id is empty");
                return;
            }
            ready = true;
            listener.onInterstitialLoadSuccess();
        });
    }

    public void show() {
        if (!ready) {
            listener.onInterstitialShowFail("no ad loaded");
            return;
        }
        ready = false;
        StandInAds.overlay((Activity) context,
                StandInAds.adView(context, StandInAds.MINTEGRAL, v -> listener.onInterstitialAdClick()),
                () -> listener.onInterstitialClosed());
        listener.onInterstitialShowSuccess();
    }
}
