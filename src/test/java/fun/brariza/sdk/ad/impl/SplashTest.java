package fun.brariza.sdk.ad.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import org.cocos2dx.javascript.GameHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import fun.brariza.sdk.NativeAdManager;
import fun.brariza.sdk.R;

/**
 * Back from the background, twice: GDT's splash shows in the splash's container, ticks, ends, and the banner comes
 * back; the game's resume after the splash starts no other; nor does a trip after a rewarded video. A splash that ends
 * while the app is in the background closes as ended (0) when it comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    @Test
    public void backFromTheBackgroundTheSplashShowsTicksEndsAndTheBannerComesBack() throws Exception {
        GameHost.start();
        ViewGroup banner = GameHost.container("mBannerContainer");
        GameHost.idle(2000);
        NativeAdManager.showBannerNoDelay();
        GameHost.idle(500);
        for (int round = 1; round <= 2; round++) { // the second splash meets what the first one left
            GameHost.home(300);
            GameHost.idle(800);
            CSJSplashActivity splash = (CSJSplashActivity) GameHost.activities.get(GameHost.activities.size() - 1);
            View ad = GameHost.find("Ad");
            while (ad != null && ad.getId() != R.id.container) {
                ad = (View) ad.getParent();
            }
            assertTrue(ad != null && ad.getContext() == splash);
            assertEquals(View.INVISIBLE, banner.getVisibility());

            GameHost.idle(3500);
            assertEquals(3 * round, ShadowLog.getLogsForTag("AdSDK").size()); // onTick 3000, 2000, 1000
            assertTrue(splash.isFinishing());
            assertEquals(View.VISIBLE, banner.getVisibility());
            GameHost.idle(500);
            assertEquals(1 + round, GameHost.activities.size()); // the game's resume started no second splash
        }
        NativeAdManager.showRewardedVideo();
        GameHost.idle(300);
        GameHost.find("Close").performClick();
        GameHost.home(300);
        GameHost.idle(500);
        assertEquals(3, GameHost.activities.size());
        GameHost.home(300);
        GameHost.idle(800);
        GameHost.home(3500);
        assertEquals(3, GameHost.logged("onAdClosed: 0"));
    }
}
