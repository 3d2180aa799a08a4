/*
 * Loads GDT express native ads for the base adapter. load checks the slot and AdSource keys,
 * initialises the SDK through GdtSdkHelper, builds one NativeExpressAD the first time and requests
 * ads. GdtExpressAdListener wraps each returned view in a GdtExpressNativeAd and hands the batch
 * to the parent listener as a type 1 event. Later render, exposure, click and close callbacks find
 * each ad's own interaction listener in listenerMap by view. Status goes to 1 on request, 3 and
 * then 4 on success, and 5 on any failure.
 */
package com.meizu.comm.core;

import android.app.Activity;
import android.text.TextUtils;

import com.meizu.ads.AdSlot;
import com.meizu.ads.nativead2.ExpressNativeAd;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class GdtFeedPlatform extends BaseExpressNativeAdAdapter<ExpressNativeAd> {

    private NativeExpressAD nativeExpressAD;

    @Override
    public void load(final Activity activity, AdSlot slot) {
        super.load(activity, slot);
        AdLogger.info("MeiZuAds_ExpressGDTNativeAdAdapter", "[GDT] Start to load express native ad: AppKey=" + getAppId() + "\uff0c TPBlockId=" + getPosition());

        AdEventListener parentListener = getParentListener();

        // The checks run before setBlockId and the 03 report, so a rejected call reports nothing
        // and only signals the parent with a -1 event carrying 4001.
        if (slot == null || TextUtils.isEmpty(getAppId()) || TextUtils.isEmpty(getPosition())) {
            AdLogger.warn("NullParams : [appKey=" + getAppId() + "thirdBlockId=" + getPosition() + "]");
            setStatus(5);
            if (parentListener != null) {
                parentListener.onEvent(new AdEvent(-1, new AdError2(4001, "Invalid arguments.")));
            }
            return;
        }

        setBlockId(slot.getBlockId());
        setStatus(1);
        reportEvent("03");

        final int eWidth = (int) slot.getExpressViewAcceptedWidth();
        final int eHeight = (int) slot.getExpressViewAcceptedHeight();

        // Non-positive accepted sizes fall back to -1 for width and -2 for height; a slot with
        // width 0 and height 300 gives ADSize(-1, 300).
        int width = eWidth <= 0 ? -1 : eWidth;
        int height = eHeight <= 0 ? -2 : eHeight;
        GdtSdkHelper.initSdk(activity, getAppId());
        // Created once per adapter with the size, position and listener of the first load; later
        // loads reuse it, so a changed slot size or position is not applied.
        if (nativeExpressAD == null) {
            nativeExpressAD = new NativeExpressAD(activity, new ADSize(width, height), getPosition(), new GdtExpressAdListener(parentListener));
            nativeExpressAD.setVideoOption(new VideoOption.Builder()
                    .setNeedCoverImage(true)
                    .setAutoPlayMuted(true)
                    .setEnableDetailPage(true)
                    .setEnableUserControl(false)
                    .setNeedProgressBar(false)
                    .setAutoPlayPolicy(0)
                    .build());
            nativeExpressAD.setVideoPlayPolicy(1);
        }
        int adCount = slot.getAdCount();
        // A zero or negative count requests a single ad.
        if (adCount <= 0) {
            adCount = 1;
        }
        nativeExpressAD.loadAD(adCount);
    }

    @Override
    public boolean isAvailable() {
        return GdtSdkHelper.isAvailable(AdSession.appContext);
    }

    @Override
    String getSdkVersion() {
        return AdNetworks.AdNetworkNames.version;
    }

    class GdtExpressAdListener implements NativeExpressAD.NativeExpressADListener {

        AdEventListener adapterListener;

        GdtExpressAdListener(AdEventListener listener) {
            adapterListener = listener;
        }

        @Override
        public void onADLoaded(List<NativeExpressADView> list) {
            // A null or empty list is handled as a failure: status 5 and a type 2 event with 1001
            // instead of a success event.
            if (list == null || list.isEmpty()) {
                AdLogger.warn("MeiZuAds_ExpressGDTNativeAdAdapter", "Load ads failed, method '#onADLoaded' is invoked, but no data return.");
                setStatus(5);
                if (adapterListener != null) {
                    adapterListener.onEvent(new AdEvent(2, new AdError2(1001, "No AD ready.")));
                }
                return;
            }
            AdLogger.info("MeiZuAds_ExpressGDTNativeAdAdapter", "Express native ads load success : " + list);

            List<ExpressNativeAd> ads = new ArrayList<>();
            for (NativeExpressADView v : list) {
                // The adapter is passed twice: once as the owner of listenerMap and once as the
                // listener that receives the ad's render events.
                ads.add(new GdtExpressNativeAd(GdtFeedPlatform.this, v, GdtFeedPlatform.this));
            }
            setAdList(ads);
            // Status is 3 while the parent handles the type 1 event and becomes 4 only after that
            // call returns.
            setStatus(3);
            reportEvent("04");
            if (adapterListener != null) {
                adapterListener.onEvent(new AdEvent(1, GdtFeedPlatform.this));
            }
            setStatus(4);
        }

        @Override
        public void onRenderFail(NativeExpressADView v) {
            AdLogger.warn("MeiZuAds_ExpressGDTNativeAdAdapter", "Render ads failed...");
            setStatus(5);
            // Only views whose ad had setInteractionListener called get the callback; for others
            // status still becomes 5, but nobody is told.
            ExpressNativeAd.NativeAdInteractionListener listener = listenerMap.get(v);
            if (listener != null) {
                listener.onRenderFail(1002, "Show error : AD template rendering failed.");
            }
        }

        @Override
        public void onRenderSuccess(NativeExpressADView v) {
            AdLogger.debug("MeiZuAds_ExpressGDTNativeAdAdapter", "Render ads success...");
            ExpressNativeAd.NativeAdInteractionListener listener = listenerMap.get(v);
            if (listener != null) {
                listener.onRenderSuccess();
            }
        }

        @Override
        public void onADExposure(NativeExpressADView v) {
            AdLogger.debug("MeiZuAds_ExpressGDTNativeAdAdapter", "Display ads success...");
            // Reported here for every exposure, whether or not an interaction listener is
            // registered for this view.
            reportEvent("05");
            ExpressNativeAd.NativeAdInteractionListener listener = listenerMap.get(v);
            if (listener != null) {
                listener.onAdShow();
            }
        }

        @Override
        public void onADClicked(NativeExpressADView v) {
            AdLogger.debug("MeiZuAds_ExpressGDTNativeAdAdapter", "Click ads success...");
            reportEvent("06");
            ExpressNativeAd.NativeAdInteractionListener listener = listenerMap.get(v);
            if (listener != null) {
                listener.onAdClick();
            }
        }

        @Override
        public void onADClosed(NativeExpressADView v) {
            AdLogger.debug("MeiZuAds_ExpressGDTNativeAdAdapter", "Close ads success...");
            reportEvent("07");
            ExpressNativeAd.NativeAdInteractionListener listener = listenerMap.get(v);
            if (listener != null) {
                listener.onAdClosed();
            }
        }

        @Override
        public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onNoAD(AdError adError) {
            // The SDK's code and message are joined with a colon, so code c with message m is
            // passed on as "c:m" under 1001.
            AdLogger.warn("MeiZuAds_ExpressGDTNativeAdAdapter", "Load ads failed, method '#onADLoaded' is invoked, but no data return.");
            setStatus(5);
            if (adapterListener != null) {
                adapterListener.onEvent(new AdEvent(2, new AdError2(1001, adError.getErrorCode() + ":" + adError.getErrorMsg())));
            }
        }
    }
}
