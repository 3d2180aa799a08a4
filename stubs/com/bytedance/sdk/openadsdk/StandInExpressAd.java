// Stand-in for the Toutiao ad SDK's express ad (banner, native, interstitial): a plain "Ad" view; render
// answers onRenderSuccess a moment later, the first attach reports the show, a tap reports a click; once a
// dislike callback is set, a "Close" button on the view picks the dislike reason "Close"; as an
// interstitial it lies over the activity with a "Close" button that dismisses it.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import standin.StandInAds;

class StandInExpressAd implements TTNativeExpressAd {
    /** The interaction type the stand-in's ads report: not a download ad (4). */
    static final int TYPE = 2;

    private final AdSlot slot;
    private final FrameLayout view;
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislike;
    private boolean shown;
    private boolean destroyed;

    StandInExpressAd(Context context, AdSlot slot) {
        this.slot = slot;
        view = new FrameLayout(context);
        view.addView(StandInAds.adView(context, StandInAds.TOUTIAO, v -> {
            if (listener != null) listener.onAdClicked(view, TYPE);
        }), new FrameLayout.LayoutParams(-1, -1));
        StandInAds.onAttach(view, () -> {
            if (!shown && !destroyed && listener != null && view.isAttachedToWindow()) {
                shown = true;
                listener.onAdShow(view, TYPE);
            }
        });
    }

    @Override
    public View getExpressAdView() {
        return view;
    }

    /** Not a video (5). */
    @Override
    public int getImageMode() {
        return 3;
    }

    @Override
    public int getInteractionType() {
        return TYPE;
    }

    @Override
    public void render() {
        StandInAds.later(() -> {
            if (!destroyed && listener != null) listener.onRenderSuccess(view, slot.expressWidth, slot.expressHeight);
        });
    }

    @Override
    public void destroy() {
        destroyed = true;
    }

    @Override
    public void setSlideIntervalTime(int intervalMs) {
    }

    @Override
    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void setVideoAdListener(ExpressVideoAdListener listener) {
    }

    @Override
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    @Override
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        if (dislike == null) {
            Button close = new Button(activity);
            close.setText("Close");
            close.setOnClickListener(v -> dislike.onSelected(0, "Close"));
            view.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        }
        dislike = callback;
    }

    @Override
    public void showInteractionExpressAd(Activity activity) {
        StandInAds.remove(view);
        StandInAds.overlay(activity, view, () -> {
            if (listener instanceof AdInteractionListener) ((AdInteractionListener) listener).onAdDismiss();
        });
    }
}
