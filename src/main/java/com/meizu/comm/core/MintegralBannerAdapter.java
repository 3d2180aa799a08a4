/*
 * Adapts the Mintegral banner SDK. load() checks the keys, measures the request's container and
 * initializes the SDK on the UI thread; on success, loadBanner() creates a fixed-size
 * MTGBannerView once and reuses it for every later load. Listener callbacks become statuses and
 * events. The impressed flag keeps refresh loads after an impression from changing the status, and
 * loadFailed limits failure reports to the first one. show() adds the view straight to the
 * container, and destroy() or the SDK's close callback release it.
 */
package com.meizu.comm.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.mintegral.msdk.out.BannerAdListener;
import com.mintegral.msdk.out.BannerSize;
import com.mintegral.msdk.out.MTGBannerView;

import java.util.concurrent.TimeUnit;

public class MintegralBannerAdapter extends BannerAdapter {

    private MTGBannerView bannerView;
    /**
     * Set by the first impression; load() and destroy() clear it.
     */
    private boolean impressed;
    /**
     * Pixel size of the request's container, set by measureContainer.
     */
    private int width;
    private int height;
    /**
     * Makes only the first failure per load, before any impression, report status 12.
     */
    private boolean loadFailed = false;
    public MintegralBannerAdapter() {
        impressed = false;
    }

    @Override
    public String getNetworkName() {
        return "Mintegral";
    }

    /**
     * Falls back to 320 x 50 when the container has no size yet and caps the width at the screen
     * width, e.g. a width of 0 gives 320, and 1440 on a 1080-pixel screen gives 1080; height is
     * not capped.
     */
    private void measureContainer(ViewGroup container) {
        width = container.getWidth();
        height = container.getHeight();

        if (width <= 0) {
            width = 320;
        } else {
            int maximum = DisplayUtils.getScreenWidthPx(container.getContext());
            if (width > maximum) {
                width = maximum;
            }
        }

        if (height <= 0) {
            height = 50;
        }
    }

    @Override
    public void load(@NonNull final Activity activity) {
        if (TextUtils.isEmpty(getAppKey()) || TextUtils.isEmpty(getBlockId())){
            String message = "NullParams : [appKey=" + getAppKey() +"thirdBlockId="+ getBlockId()+"]";
            AdLogger.warn(message);
            setStatus(12, message);
            return;
        }

        // The app secret is masked in the log.
        AdLogger.debug("MeiZuAds_MintegralBannerAdapter", String.format("[Mintegral] Load banner ad tpAppKey=%s, appSecret=%s, tpBlockId=%s", getAppKey(), "******", getBlockId()));

        reportStatus(10);
        reportEvent("03");
        impressed = false;
        loadFailed = false;
        // Requires setRequest to have been called before load; the container is read here, on the
        // calling thread.
        final ViewGroup container = getRequest().getContainer();
        MainThreadPoster.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                measureContainer(container);
                // Banner creation waits for the SDK init callback; an init failure reports status
                // 12 with the error code and message.
                MintegralSdkHelper.getInstance().initSdk(activity, getAppKey(), getAppSecret(), new SdkInitCallback() {
                    @Override
                    public void onSuccess() {
                        loadBanner(activity);
                    }

                    @Override
                    @SuppressLint("DefaultLocale")
                    public void onFailure(int errorCode, String msg) {
                        AdLogger.warn("MeiZuAds_MintegralBannerAdapter", errorCode +msg);
                        setStatus(12, String.format("Mintegral SDK initialized fail, %d, %s", errorCode, msg));
                    }
                });
            }
        });
    }

    private void loadBanner(@NonNull final Activity activity) {
        // The view is created and configured only once; later loads reuse it, so the listener and
        // refresh time set on the first load stay in effect.
        if (bannerView == null){
            bannerView = new MTGBannerView(activity);
            // Uses a fixed 320 x 50 banner size whatever the measured container size is.
            bannerView.init(new BannerSize(3, 320, 50), getBlockId());
            bannerView.setAllowShowCloseBtn(true);
            // The refresh time comes from this class's override and is in seconds, e.g. a 30000 ms
            // timeout gives 30.
            bannerView.setRefreshTime(getRefreshInterval());
            bannerView.setBannerAdListener(new BannerAdListener() {
                @Override
                public void onLoadSuccessed() {
                    AdLogger.info("MeiZuAds_MintegralBannerAdapter", "#onLoadSuccessed");
                    // Only loads that finish before an impression report readiness; refreshes
                    // after it report nothing here.
                    if (!impressed) {
                        reportStatus(11);
                        reportEvent("04");
                    }
                }

                @Override
                public void onLoadFailed(String reason) {
                    AdLogger.warn("MeiZuAds_MintegralBannerAdapter", "#onLoadFailed 22 , reason : " + reason);
                    // Failures after an impression, or repeated failures within one load, are only
                    // logged.
                    if (!impressed && !loadFailed) {
                        loadFailed = true;
                        AdLogger.warn("MeiZuAds_MintegralBannerAdapter", "#onLoadFailed, reason : " + reason);
                        setStatus(12, String.format("Mintegral banner ad load fail, %s", reason));
                    }
                }

                @Override
                public void onClick() {
                    AdLogger.debug("MeiZuAds_MintegralBannerAdapter", "#onClick ");
                    reportEvent("06");
                    reportInteraction();
                }

                @Override
                public void onLeaveApp() {
                    AdLogger.debug("MeiZuAds_MintegralBannerAdapter", "#onLeaveApp");

                }

                @Override
                public void showFullScreen() {
                    AdLogger.debug("MeiZuAds_MintegralBannerAdapter", "#showFullScreen");

                }

                @Override
                public void closeFullScreen() {
                    AdLogger.debug("MeiZuAds_MintegralBannerAdapter", "#closeFullScreen");

                }

                @Override
                public void onCloseBanner() {
                    AdLogger.debug("MeiZuAds_MintegralBannerAdapter", "#onCloseBanner ");
                    // A close from the SDK releases the view just as destroy() does, but leaves
                    // impressed unchanged.
                    destroyBanner();
                }

                @Override
                public void onLogImpression() {
                    AdLogger.debug("MeiZuAds_MintegralBannerAdapter", "#onLogImpression");
                    // Reports event 05 and status 13 on every impression, including those from
                    // refreshes.
                    impressed = true;
                    reportEvent("05");
                    reportStatus(13);
                }
            });
        }
        bannerView.load();
    }

    @Override
    public void show(@NonNull final ViewGroup container, @NonNull Activity activity) {
        // Requires status 11 and a live view; otherwise status 14 is set.
        if (getStatus() != 11 || bannerView == null){
            AdLogger.warn("MeiZuAds_MintegralBannerAdapter", "AD is no ready, but call show");
            setStatus(14, "AD is no ready, but call show");
            return;
        }
        reportEvent("14");

        // Unlike load(), this changes the views directly on the calling thread, replacing the
        // container's contents with the banner, which fills it.
        container.removeAllViews();
        container.setVisibility(View.VISIBLE);

        bannerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(bannerView);
    }

    @Override
    public String getSdkVersion() {
        return "10.2.4";
    }

    @Override
    public void destroy() {
        // The base destroy() does nothing.
        super.destroy();
        impressed = false;

        destroyBanner();
    }

    private void destroyBanner() {
        // Only an existing view is detached, released and nulled, so 07 and 16 are reported once.
        if (bannerView != null){
            if (bannerView.getParent() instanceof ViewGroup)
                ((ViewGroup) bannerView.getParent()).removeView(bannerView);
            bannerView.release();
            bannerView = null;
            reportEvent("07");
            reportStatus(16);
        }
    }

    @Override
    public boolean isAvailable() {
        return MintegralSdkHelper.isAvailable();
    }

    /**
     * The base value is in milliseconds, clamped to 5000..120000; this converts it to whole
     * seconds, so the result runs from 5 to 120.
     */
    @Override
    int getRefreshInterval() {
        return (int) TimeUnit.MILLISECONDS.toSeconds(super.getRefreshInterval());
    }
}
