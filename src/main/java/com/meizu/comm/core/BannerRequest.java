/*
 * Holds the inputs of one banner load or show call: the activity, the view group to show in, the
 * slot and the caller's listener. The block id is copied from the slot at construction, so adSlot
 * must not be null.
 */
package com.meizu.comm.core;

import android.app.Activity;
import android.view.ViewGroup;

import com.meizu.ads.AdSlot;
import com.meizu.ads.banner.BannerAd;
import com.meizu.ads.banner.BannerAdListener;

import java.util.Objects;

public final class BannerRequest {

    private BannerAd bannerAd;
    private Activity activity;
    private AdSlot adSlot;
    private ViewGroup container;
    private String blockId;
    private BannerAdListener listener;

    BannerRequest(BannerAd bannerAd, Activity activity, ViewGroup viewGroup, AdSlot adSlot, BannerAdListener listener) {
        this.bannerAd = bannerAd;

        this.activity = activity;
        this.container = viewGroup;
        this.adSlot = adSlot;
        this.blockId = adSlot.getBlockId();
        this.listener = listener;
    }

    public String getBlockId() {
        return blockId;
    }

    public Activity getActivity() {
        return activity;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public AdSlot getAdSlot() {
        return adSlot;
    }

    /**
     * Two requests are equal whenever they name the same block, whatever their activity, container
     * or listener.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BannerRequest request = (BannerRequest) o;
        return this.blockId.equals(request.blockId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(blockId);
    }

    /*
     * package only
     */

    BannerAdListener getListener() {
        return listener;
    }
}
