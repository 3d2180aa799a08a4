// Stand-in for the Toutiao ad SDK's express ad (banner, native, interstitial): a plain "Ad" view; render
// answers onRenderSuccess a moment later, the first attach reports the show, a tap reports a click; as an
// interstitial it lies over the activity with a "Close" button that dismisses it.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

class StandInExpressAd implements TTNativeExpressAd {
    private final AdSlot slot;
    private final View view;
    private ExpressAdInteractionListener listener;
    private boolean shown;
    private boolean destroyed;

    StandInExpressAd(Context context, AdSlot slot) {
        this.slot = slot;
        view = StandInAds.adView(context, v -> {
            if (listener != null) listener.onAdClicked(v, StandInAds.TYPE);
        });
        StandInAds.onAttach(view, () -> {
            if (!shown && !destroyed && listener != null && view.isAttachedToWindow()) {
                shown = true;
                listener.onAdShow(view, StandInAds.TYPE);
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
        return StandInAds.TYPE;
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
    }

    @Override
    public void showInteractionExpressAd(Activity activity) {
        StandInAds.remove(view);
        StandInAds.overlay(activity, view, () -> {
            if (listener instanceof AdInteractionListener) ((AdInteractionListener) listener).onAdDismiss();
        });
    }
}
