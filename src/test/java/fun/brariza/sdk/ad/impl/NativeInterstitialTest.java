/*
 * Drives the default-config native interstitial end to end: after init the ad shows in
 * mAdContainer, narrower than it and centred, rendered once; its Close control removes it, leaves
 * only the banner's container inside, and one new native load follows within about 5.5 s.
 */
package fun.brariza.sdk.ad.impl;

import static org.cocos2dx.javascript.GameHost.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import org.cocos2dx.javascript.GameHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fun.brariza.sdk.Config;
import fun.brariza.sdk.NativeAdManager;

/**
 * The game's interstitial made of the template native ad that ZAdImpl loads after init (the
 * default config: GDT serves the native block).
 */
@RunWith(RobolectricTestRunner.class)
public class NativeInterstitialTest {
    @Test
    public void showsTheLoadedAdCentredAndRenderedThenCloseTakesItOutAndReloads() throws Exception {
        Config.LOG_DEBUG = true;
        GameHost.start();
        GameHost.idle(1500);

        NativeAdManager.showInterstitialNoDelay();
        GameHost.idle(500);
        ViewGroup container = GameHost.container("mAdContainer");
        assertEquals(View.VISIBLE, container.getVisibility());
        // The "Ad" text sits inside the ad's view; its parent is the block placed in the
        // container.
        View ad = (View) GameHost.find("Ad").getParent();
        assertSame(container, ad.getParent());
        assertTrue(ad.getWidth() > 0 && ad.getWidth() < container.getWidth());
        // Centre check with 1 px tolerance: with a container 800 wide and an ad 400 wide, the ad
        // must start at 200, so 200 + 200 = 400 = 800 / 2.
        assertEquals(container.getWidth() / 2, ad.getLeft() + ad.getWidth() / 2, 1);
        assertEquals(container.getHeight() / 2, ad.getTop() + ad.getHeight() / 2, 1);
        assertEquals(1, logged("native #onRenderSuccess"));

        // Read before the close, so the later assert counts exactly one new load however many
        // loads init made.
        int loads = logged("native #onAdLoaded");
        GameHost.find("Close").performClick();
        GameHost.idle(300);
        assertNull(ad.getParent());
        // the banner's container stays in it
        assertEquals(1, container.getChildCount());
        assertEquals("mBannerContainer", container.getChildAt(0).getContentDescription());
        GameHost.idle(5500);
        assertEquals(loads + 1, logged("native #onAdLoaded"));
    }
}
