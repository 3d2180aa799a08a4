/*
 * Adapts the Baidu banner SDK to BannerAdapter. load() checks the keys, then on the main thread
 * builds an AdView inside a CloseableBannerLayout and adds that wrapper, hidden, to the activity's
 * content view. When the SDK reports the ad ready, the wrapper is detached and status 11 is
 * reported. show() then moves the wrapper into the caller's container and sizes the AdView to the
 * container width. The Baidu listener, the wrapper's close button and destroy() all lead to
 * destroyAd(), and the volatile flags, reset by each load, make the ready and first-display
 * reports happen once per load.
 */
package com.meizu.comm.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mobads.AdSize;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;

import org.json.JSONObject;

public class BaiduBannerAdapter extends BannerAdapter {

    /**
     * Wrapper around adView. It is created anew on every load and moved between parents by show().
     */
    private CloseableBannerLayout bannerContainer;
    private Handler handler;
    private AdView adView;
    private AdViewListener adViewListener;
    /**
     * Reset by each load; makes show() report the impression only once.
     */
    private volatile boolean firstDisplay = true;
    /**
     * Reset by each load; makes onAdReady report readiness only once, even if the SDK calls it
     * again.
     */
    private volatile boolean readyToShow = true;
    /**
     * True after a successful show() until a failure or destroy; onAdShow reads it only to decide
     * whether to log display success.
     */
    private volatile boolean showing = false;

    public BaiduBannerAdapter() {
        // Handler on the main looper, so the view work in load() and show() runs on the UI thread
        // whichever thread calls them.
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Gives a 20:3 width-to-height ratio with integer truncation, e.g. width 1080 gives 3240 / 20
     * = 162 and width 1000 gives 150.
     */
    private int computeBannerHeight(int width) {
        return (width * 3) / 20;
    }

    @Override
    public String getNetworkName() {
        return "Baidu";
    }

    @Override
    public void load(@NonNull final Activity activity) {
        // Both keys are required; if either is missing, status 12 is reported with both values in
        // the hint and nothing is created.
        if (TextUtils.isEmpty(getAppKey()) || TextUtils.isEmpty(getBlockId())){
            String message = "NullParams : [appKey=" + getAppKey() +"thirdBlockId="+ getBlockId()+"]";
            AdLogger.warn(message);
            setStatus(12, message);
            return;
        }
        // The listener is built once and reused by later loads, so it keeps the activity captured
        // by the first load call.
        if (adViewListener == null){
            adViewListener = new AdViewListener() {
                @Override
                public void onAdReady(AdView adView) {
                    AdLogger.debug("MeiZuAds_BaiduBanner","Load ad success.");
                    try {
                        // Removing all children takes the AdView out of the hidden wrapper, and
                        // removing the wrapper takes it out of the content view, so show() can
                        // give both new parents. Any failure here is only logged, and readiness is
                        // still reported.
                        bannerContainer.removeAllViews();
                        ViewGroup viewGroup=activity.findViewById(android.R.id.content);
                        viewGroup.removeView(bannerContainer);
                    } catch (Throwable t){
                        AdLogger.error("MeiZuAds_BaiduBanner","Failed to remove BannerView form activity root view.");
                    }
                    // Status 11, which show() requires, is reported only on the first ready
                    // callback after each load.
                    if (readyToShow){
                        readyToShow = false;
                        reportStatus(11);
                        reportEvent("04");
                    }
                }

                @Override
                public void onAdShow(JSONObject jsonObject) {
                    AdLogger.debug("MeiZuAds_BaiduBanner","The ad on show.");
                    AdLogger.error("MeiZuAds_BaiduBanner","BaiduBannerView width: " + adView.getWidth() + ", height: " + adView.getHeight());
                    if (showing){
                        AdLogger.debug("MeiZuAds_BaiduBanner","Display ad success.");
                    }
                }

                @Override
                public void onAdClick(JSONObject jsonObject) {
                    AdLogger.debug("MeiZuAds_BaiduBanner","The ad clicked.");
                    reportInteraction();
                    reportEvent("06");
                }

                @Override
                public void onAdFailed(String s) {
                    AdLogger.debug("MeiZuAds_BaiduBanner","Load ad failure: " + s);
                    // Clears showing so a later onAdShow does not log success; the AdView itself
                    // is kept.
                    showing = false;
                    reportStatus(12);
                }

                @Override
                public void onAdSwitch() {
                    AdLogger.debug("MeiZuAds_BaiduBanner","The ads success switch.");
                }

                @Override
                public void onAdClose(JSONObject jsonObject) {
                    AdLogger.debug("MeiZuAds_BaiduBanner","The ad closed.");
                    // A close from the SDK tears the view down the same way as the wrapper's close
                    // button.
                    destroyAd();
                }
            };
        }
        // Status 10 and event 03 are reported before the SDK work is posted, so they come before
        // any callback of the AdView created inside it.
        reportStatus(10);
        reportEvent("03");
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The SDK is initialized inside the posted runnable, on the main thread, before
                // the AdView is built.
                BaiduSdkHelper.getInstance().initSdk(activity, getAppKey());
                adView = new AdView(activity, AdSize.Banner, getBlockId());
                adView.setListener(adViewListener);

                bannerContainer = new CloseableBannerLayout(activity);
                bannerContainer.setCloseListener(new CloseListener(){
                    @Override
                    public void onClose() {
                        AdLogger.debug("MeiZuAds_BaiduBanner", "The ad closed container close.");
                        destroyAd();
                    }
                });
                // The wrapper is added to the activity's content view invisible, so the AdView is
                // in the hierarchy without being seen until onAdReady detaches it.
                bannerContainer.setVisibility(View.INVISIBLE);
                bannerContainer.addView(adView);

                // Reset here so the new AdView gets its own ready and first-display reports.
                firstDisplay = true;
                readyToShow = true;

                ViewGroup viewGroup = activity.findViewById(android.R.id.content);
                viewGroup.addView(bannerContainer);
            }
        });
    }

    @Override
    public void show(@NonNull final ViewGroup container, @NonNull final Activity activity) {
        // Requires the status 11 set by onAdReady and a live AdView; otherwise status 14 is set
        // and nothing is posted.
        if (getStatus() != 11 || adView == null) {
            AdLogger.warn("MeiZuAds_BaiduBanner", "AD is no ready, but call show()");
            setStatus(14, "AD is no ready, but call show()");
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The wrapper is emptied and detached from any parent first, because Android
                    // does not allow a view that already has a parent to be added to another
                    // ViewGroup.
                    bannerContainer.removeAllViews();
                    if (bannerContainer.getParent() != null){
                        ((ViewGroup)bannerContainer.getParent()).removeView(bannerContainer);
                    }

                    container.setVisibility(View.VISIBLE);
                    container.removeAllViews();
                    // Replaces whatever the container held with the wrapper, which fills it.
                    container.addView(bannerContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));

                    bannerContainer.removeAllViews();
                    // Height follows width at 20:3 through computeBannerHeight, e.g. a
                    // 720-pixel-wide container gives a 720 x 108 AdView centered in the wrapper.
                    int w = container.getWidth();
                    int h = computeBannerHeight(w);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
                    params.gravity = Gravity.CENTER;
                    // This add goes through the wrapper's addView override, which also inserts the
                    // close button.
                    bannerContainer.addView(adView, params);
                    adView.setVisibility(View.VISIBLE);
                    bannerContainer.setVisibility(View.VISIBLE);
                    
                    showing = true;
                    reportEvent("14");
                    // Event 05 and status 13 are reported only on the first show after a load;
                    // later shows report only event 14.
                    if (firstDisplay){
                        AdLogger.debug("MeiZuAds_BaiduBanner", "First display of baidu banner ads.");
                        firstDisplay = false;
                        reportEvent("05");
                        reportStatus(13);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    showing = false;
                    setStatus(14, "Internal error!");
                }
            }
        });
    }

    @Override
    public String getSdkVersion() {
        return "5.8.1";
    }

    @Override
    public void destroy() {
        AdLogger.debug("MeiZuAds_BaiduBanner", "The ad closed detach from window ");
        destroyAd();
    }

    /**
     * Called by destroy(), by the SDK close callback and by the wrapper's close button. The AdView
     * is removed, destroyed and nulled only if it exists, so event 07 is reported once, but status
     * 16 is reported on every call.
     */
    private void destroyAd(){
        showing = false;
        if (adView != null){
            bannerContainer.removeView(adView);
            adView.destroy();
            reportEvent("07");
            adView = null;
        }
        reportStatus(16);
    }

    @Override
    public boolean isAvailable() {
        return BaiduSdkHelper.isAvailable(AdSession.appContext);
    }
}
