package com.meizu.comm.core;

import static org.junit.Assert.assertTrue;

import org.cocos2dx.javascript.GameHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

        assertTrue(GameHost.logged("#onAdError: " + AdConstants.MEIZU_BANNER_AD_ID + " code=600101") > 0);
    }
}
