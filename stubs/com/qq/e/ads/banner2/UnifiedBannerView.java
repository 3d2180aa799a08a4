// Stand-in for the GDT ad SDK's UnifiedBannerView: a plain "Ad" view that loads a moment after loadAD,
// reports exposure once it is attached after a load, and reports a click when tapped.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import standin.StandInAds;
import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {
    private final String posId;
    private final UnifiedBannerADListener listener;
    private boolean loaded;
    private boolean exposed;
    private boolean destroyed;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
        addView(StandInAds.adView(activity, StandInAds.GDT, v -> listener.onADClicked()), new LayoutParams(-1, -1));
    }

    /**
     * The policy is ignored in this stub, unlike the GDT SDK, where it sets when a download asks
     * the user to confirm.
     */
    public void setDownConfirmPolicy(DownAPPConfirmPolicy policy) {
    }

    public void loadAD() {
        StandInAds.later(() -> {
            if (destroyed) return;
            if (StandInAds.isBlank(posId)) {
                listener.onNoAD(new AdError(-1, "Empty position id."));
                return;
            }
            loaded = true;
            exposed = false;
            listener.onADReceive();
            if (isAttachedToWindow()) expose();
        });
    }

    /**
     * Only sets a flag that stops later loads and exposures; the child view stays and taps still
     * report clicks, unlike the SDK's destroy, which releases the banner.
     */
    public void destroy() {
        destroyed = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        StandInAds.later(this::expose, 0);
    }

    private void expose() {
        if (loaded && !exposed && !destroyed && isAttachedToWindow()) {
            exposed = true;
            listener.onADExposure();
        }
    }
}
