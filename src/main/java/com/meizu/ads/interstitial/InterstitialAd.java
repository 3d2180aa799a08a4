/*
 * An interstitial ad of one block. loadAd fetches the block's config and preloads its networks'
 * interstitials, isReady tells whether one is loaded, showAd shows it; InterstitialAdAgency does
 * the work and reports to the InterstitialAdListener.
 */
package com.meizu.ads.interstitial;

import android.app.Activity;

import com.meizu.comm.core.InterstitialAdAgency;

public class InterstitialAd {

    private final String blockId;
    private InterstitialAdAgency agency;

    public InterstitialAd(Activity activity, String blockId, InterstitialAdListener listener) {
        this.blockId = blockId;
        agency = new InterstitialAdAgency(activity, blockId, listener);
    }

    public void loadAd() {
        agency.loadAd(blockId);
    }

    public boolean isReady() {
        return agency.isReady(blockId);
    }

    public void showAd(Activity activity) {
        agency.showAd(activity, blockId);
    }
}
