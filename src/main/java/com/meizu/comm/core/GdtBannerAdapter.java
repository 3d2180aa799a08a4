/*
 * Adapts the GDT unified banner SDK. load() checks the keys, reports the loading status and, on
 * the main thread, replaces any previous UnifiedBannerView with a new one and starts its load. The
 * inner listener turns SDK callbacks into statuses and events, and the loading flag limits the
 * ready report to the first receive after each load. show() puts the view into the caller's
 * container once status 11 is reached, and destroy() detaches and releases it.
 */
package com.meizu.comm.core;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.comm.util.AdError;

public class GdtBannerAdapter extends BannerAdapter {
    private static final String logTag = "MeiZuAds_" + GdtBannerAdapter.class.getSimpleName();
    private UnifiedBannerView bannerView;
    /**
     * Set by load and cleared by the first onADReceive; onNoAD leaves it set.
     */
    private volatile boolean loading = false;

    @Override
    public String getNetworkName() {
        return "GDT";
    }

    @Override
    public void load(@NonNull final Activity activity) {
        if (TextUtils.isEmpty(getAppKey()) || TextUtils.isEmpty(getBlockId())) {
            String message = "NullParams : [appKey=" + getAppKey() + "thirdBlockId=" + getBlockId() + "]";
            AdLogger.warn(message);
            setStatus(12, message);
            return;
        }

        AdLogger.debug(logTag, String.format("[GDT] Load banner ad tpAppKey=%s, tpBlockId=%s", getAppKey(), getBlockId()));
        // Set before posting, so it is already true by the time the new view's callbacks can
        // arrive.
        loading = true;
        reportEvent("03");
        reportStatus(10);

        MainThreadPoster.post(new Runnable() {
            @Override
            public void run() {
                GdtSdkHelper.initSdk(activity, getAppKey());

                // The previous view is detached and destroyed before it is replaced, so each load
                // leaves at most one live view.
                if (bannerView != null){
                    if (bannerView.getParent() instanceof ViewGroup)
                        ((ViewGroup) bannerView.getParent()).removeView(bannerView);
                    bannerView.destroy();
                }
                // Each load builds a fresh view with a new listener instance.
                bannerView = new UnifiedBannerView(activity, getBlockId(), new GdtBannerListener());
                bannerView.setDownConfirmPolicy(DownAPPConfirmPolicy.Default);
                bannerView.loadAD();
            }
        });
    }

    class GdtBannerListener implements UnifiedBannerADListener{
        private GdtBannerListener() {}

        @Override
        public void onADReceive() {
            AdLogger.debug(logTag, "GDT #onADReceive");
            // Later receives with no new load in between are ignored here.
            if (!loading)
                return;
            loading = false;
            reportEvent("04");
            reportStatus(11);
        }

        @Override
        public void onADExposure() {
            AdLogger.debug(logTag, "GDT #onADExposure");
            // Reports event 05 and status 13 on every exposure, not only the first.
            reportEvent("05");
            reportStatus(13);
        }

        @Override
        public void onADClicked() {
            AdLogger.debug(logTag, "GDT #onADClicked");
            reportEvent("06");
            reportInteraction();
        }

        @Override
        public void onADClosed() {
            AdLogger.debug(logTag, "GDT #onADClosed");
            // Reports the close without clearing bannerView, so destroy() still reports its own 07
            // and 16 if the view exists.
            reportEvent("07");
            reportStatus(16);
        }

        @Override
        public void onADLeftApplication() {

        }

        @Override
        public void onADOpenOverlay() {

        }

        @Override
        public void onADCloseOverlay() {

        }

        @Override
        public void onNoAD(AdError adError) {
            AdLogger.warn(logTag, "GDT #onNoAd : errorCode=" + adError.getErrorCode() + ",msg=" + adError.getErrorMsg());
            // Sets status 12 without clearing loading.
            reportStatus(12);
        }
    }

    @Override
    public void show(@NonNull final ViewGroup container, @NonNull final Activity activity) {
        // Status must be 11, which only onADReceive sets; the view itself is checked later, inside
        // the posted runnable.
        if (getStatus() != 11) {
            AdLogger.warn(logTag, "AD is no ready, but call show()");
            setStatus(14, "AD is no ready, but call show()");
            return;
        }
        AdLogger.debug(logTag, String.format("[GDT] Show banner ad tpAppKey=%s, tpBlockId=%s", getAppKey(), getBlockId()));
        MainThreadPoster.post(new Runnable() {
            @Override
            public void run() {
                if (bannerView != null) {
                    reportEvent("14");
                    container.setVisibility(View.VISIBLE);
                    container.removeAllViews();
                    // The container's contents are replaced by the banner view, which fills it.
                    container.addView(bannerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                } else {
                    AdLogger.warn(logTag, "[GDT] Banner view has been destroyed.");
                    // The view can be gone by the time the runnable runs, e.g. after destroy();
                    // that case reports status 14.
                    setStatus(14, "Banner view has been destroyed.");
                }
            }
        });
    }

    @Override
    public String getSdkVersion() {
        return AdNetworks.AdNetworkNames.version;
    }

    @Override
    public void destroy() {
        // Only an existing view is torn down, so repeated calls report 07 and 16 once.
        if (bannerView != null){
            if (bannerView.getParent() instanceof ViewGroup)
                ((ViewGroup) bannerView.getParent()).removeView(bannerView);
            bannerView.destroy();
            bannerView = null;
            reportEvent("07");
            reportStatus(16);
        }
    }

    @Override
    public boolean isAvailable() {
        return GdtSdkHelper.isAvailable(AdSession.appContext);
    }
}
