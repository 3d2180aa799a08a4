/*
 * A rewarded video ad of one block. loadAd fetches the block's config and loads its networks'
 * videos, isReady tells whether one is loaded, showAd plays it; RewardVideoAdAgency does the work
 * and reports to the RewardVideoAdListener.
 */
package com.meizu.ads.rewardvideo;

import android.app.Activity;

import com.meizu.comm.core.RewardVideoAdAgency;

public class RewardVideoAd {

    private final String blockId;
    private RewardVideoAdAgency agency;

    public RewardVideoAd(Activity activity, String blockId, RewardVideoAdListener listener) {
        this.blockId = blockId;
        agency = new RewardVideoAdAgency(activity, blockId, listener);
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
