/*
 * A banner ad of one block, shown in the given container. loadAd fetches the block's config and
 * loads its networks' banners, showAd shows a loaded one; BannerAdAgency does the work and reports
 * to the BannerAdListener.
 */
package com.meizu.ads.banner;

import android.app.Activity;
import android.view.ViewGroup;

import com.meizu.ads.AdSlot;
import com.meizu.comm.core.BannerAdAgency;

public class BannerAd {

    private BannerAdAgency agency;

    public BannerAd(Activity activity, ViewGroup container, AdSlot adSlot, BannerAdListener listener) {
        agency = new BannerAdAgency(this, activity, container, adSlot, listener);
    }

    public void loadAd() {
        agency.loadAd();
    }

    public void showAd() {
        agency.chooseAndShow();
    }

    public interface AdLoadListener {

        void onAdLoaded(String blockId);

        void onAdLoadFailed(String blockId, int errorCode, String msg);
    }

    public interface AdInteractionListener {

        void onAdClicked(String blockId);

        void onAdClose(String blockId);

        void onAdDisplay(String blockId);

        void onAdError(String blockId, int errorCode, String msg);
    }
}
