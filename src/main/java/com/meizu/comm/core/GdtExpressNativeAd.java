/*
 * Wraps one GDT NativeExpressADView as an ExpressNativeAd. Its interaction listener is stored in
 * the adapter's map, keyed by the view, so the adapter's SDK callbacks can reach it. render tells
 * the adapter about the first render so it can be reported.
 */
package com.meizu.comm.core;

import android.view.View;

import com.meizu.ads.nativead2.ExpressNativeAd;
import com.qq.e.ads.nativ.NativeExpressADView;

/**
 * ExpressNative Ad Provider
 */

class GdtExpressNativeAd implements ExpressNativeAd {
    private GdtFeedPlatform adapter;
    private NativeExpressADView nativeView;
    /**
     * Guards the type 3 event so that repeated render calls report only once.
     */
    private boolean rendered = false;
    private AdEventListener parentListener;

    GdtExpressNativeAd(GdtFeedPlatform adapter, NativeExpressADView nativeView, AdEventListener parentListener) {
        this.adapter = adapter;
        this.nativeView = nativeView;
        this.parentListener = parentListener;
    }

    @Override
    public void setInteractionListener(NativeAdInteractionListener listener) {
        if (adapter != null) {
            adapter.putListener(nativeView, listener);
        } else if (listener != null) {
            listener.onRenderFail(-1, "The third-party AD instance is null.");
        }
    }

    @Override
    public void destroy() {
        // Removing the map entry stops the adapter's callbacks from reaching this ad's listener.
        if (adapter != null) {
            adapter.removeListener(nativeView);
            adapter = null;
        }
        if (nativeView != null) {
            nativeView.destroy();
        }
    }

    @Override
    public View getMediaView() {
        return nativeView;
    }

    @Override
    public void render() {
        if (nativeView != null) {
            nativeView.render();
            if (!rendered) {
                rendered = true;
                if (parentListener != null) {
                    parentListener.onEvent(new AdEvent(3));
                }
            }
        } else {
            // With no view, a -1 event goes to the adapter, which forwards it to its own parent
            // listener.
            if (parentListener != null) {
                parentListener.onEvent(new AdEvent(-1, this, new AdError2(-1, "Unknown error!")));
            }
        }
    }
}
