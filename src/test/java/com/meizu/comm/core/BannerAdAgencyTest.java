/*
 * Tests the banner path through NativeAdManager and through BannerAd directly. A second show soon
 * after a close must fail with 600101, since a load within 10 s of the last one is dropped. A
 * BannerAd with an empty block id must hear 200106 from its load and 600101 from its show and
 * nothing else. CloseableBannerLayout must carry a close button tagged TAG#AD_CLOSED-BANNER whose
 * click calls the close listener.
 */
package com.meizu.comm.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.meizu.ads.AdSlot;
import com.meizu.ads.banner.BannerAd;
import com.meizu.ads.banner.BannerAdListener;

import org.cocos2dx.javascript.GameHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import fun.brariza.sdk.Config;
import fun.brariza.sdk.NativeAdManager;
import fun.brariza.sdk.ad.AdConstants;

@RunWith(RobolectricTestRunner.class)
public class BannerAdAgencyTest {
    @Test
    public void loadWithin10sIsDiscardedSoShowReportsNothingLoaded() throws Exception {
        System.setProperty("adconfig.file", "src/test/resources/com/meizu/comm/core/banner-one-source.json"); // GDT alone
        Config.LOG_DEBUG = true; // ZAdImpl logs its listener's calls
        GameHost.start();
        GameHost.idle(2000);
        NativeAdManager.showBannerNoDelay();
        GameHost.idle(300);
        NativeAdManager.closeBanner(); // its load is within 10 s of the last one
        GameHost.idle(1000);
        NativeAdManager.showBannerNoDelay();
        GameHost.idle(300);

        // Counts logged lines holding ZAdImpl's error text for the banner id; one or more passes.
        assertTrue(GameHost.logged("#onAdError: " + AdConstants.MEIZU_BANNER_AD_ID + " code=600101") > 0);
    }

    @Test
    public void aBlankBlockIdIsReportedAndItsLoadAndShowFindNoAd() throws Exception {
        Activity activity = GameHost.start();
        final List<String> heard = new ArrayList<>();
        BannerAd banner = new BannerAd(activity, new FrameLayout(activity), new AdSlot.Builder().setBlockId("").build(), new BannerAdListener() {
            @Override public void onAdLoaded() { heard.add("loaded"); }
            @Override public void onNoAd(int code, String msg) { heard.add("noAd " + code); }
            @Override public void onAdClicked() { }
            @Override public void onAdShow() { heard.add("show"); }
            @Override public void onAdClosed() { }
            @Override public void onAdError(int code, String msg) { heard.add("error " + code); }
        });
        banner.loadAd();
        banner.showAd();
        GameHost.idle(300);

        // Order matters: the load's error comes before the show's, and neither loaded nor show may
        // be heard.
        assertEquals("[error 200106, error 600101]", heard.toString());
    }

    @Test
    public void bannerLayoutShowsACloseButtonThatClosesTheBanner() {
        final boolean[] closed = {false};
        CloseableBannerLayout layout = new CloseableBannerLayout(RuntimeEnvironment.getApplication());
        layout.setCloseListener(() -> closed[0] = true);
        // The button is looked up by tag after a child view is added, as happens when a network's
        // banner arrives.
        layout.addView(new View(RuntimeEnvironment.getApplication())); // the network's banner view
        layout.findViewWithTag("TAG#AD_CLOSED-BANNER").performClick();
        assertTrue(closed[0]);
    }
}
