package com.meizu.ads.nativead2;

import android.view.View;

import java.util.List;

/**
 * A template native ad: its view is taken with getMediaView, put in a container and rendered.
 */
public interface ExpressNativeAd {

    View getMediaView();

    void setInteractionListener(NativeAdInteractionListener listener);

    void render();

    void destroy();

    interface NativeAdLoadListener {
        void onAdLoaded(List<ExpressNativeAd> ads);

        void onAdError(int code, String msg);
    }

    interface NativeAdInteractionListener {
        void onAdShow();

        void onAdClick();

        void onRenderFail(int code, String msg);

        void onRenderSuccess();

        void onAdClosed();
    }
}
