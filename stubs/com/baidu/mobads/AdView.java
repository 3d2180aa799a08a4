// Stand-in for the Baidu ad SDK's AdView (banner): a plain "Ad" view that starts loading on construction,
// answers onAdReady once a moment later (onAdFailed for an empty place id), reports the show on its
// first attach after that, and a click when tapped.
package com.baidu.mobads;

import android.content.Context;
import android.widget.FrameLayout;

import org.json.JSONObject;

import standin.StandInAds;

public class AdView extends FrameLayout {
    private AdViewListener listener;
    private boolean ready;
    private boolean shown;
    private boolean destroyed;

    public AdView(Context context, AdSize size, String adPlaceId) {
        super(context);
        addView(StandInAds.adView(context, StandInAds.BAIDU, v -> {
            if (listener != null) listener.onAdClick(new JSONObject());
        }), new LayoutParams(-1, -1));
        StandInAds.later(() -> {
            if (destroyed || listener == null) return;
            if (StandInAds.isBlank(adPlaceId)) {
                listener.onAdFailed("Empty ad place id.");
                return;
            }
            ready = true;
            listener.onAdReady(this);
        });
    }

    public static void setAppSid(Context context, String appSid) {
    }

    public void setListener(AdViewListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        destroyed = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        StandInAds.later(() -> {
            if (ready && !shown && !destroyed && isAttachedToWindow()) {
                shown = true;
                listener.onAdShow(new JSONObject());
            }
        }, 0);
    }
}
