/*
 * Checks the native interstitial when the config's first native source, GDT with no position id,
 * fails and Toutiao serves the block: the ad lands in mAdContainer, renders and shows once, and
 * its Close control takes it out and logs one onAdClosed.
 */
package fun.brariza.sdk.ad.impl;

import static org.cocos2dx.javascript.GameHost.ZADIMPL_CONFIGS;
import static org.cocos2dx.javascript.GameHost.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.view.View;

import org.cocos2dx.javascript.GameHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fun.brariza.sdk.Config;
import fun.brariza.sdk.NativeAdManager;

/**
 * Toutiao serves the native block, after the block's first source (GDT without a position id)
 * failed; its close control is the dislike callback.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeInterstitialToutiaoTest {
    @Test
    public void toutiaoServesTheAdAfterGdtFailedAndItsCloseTakesItOut() throws Exception {
        Config.LOG_DEBUG = true;
        System.setProperty("adconfig.file", ZADIMPL_CONFIGS + "native-toutiao.json");
        GameHost.start();
        // 1.5 s lets init finish the native load, the failed GDT attempt and then Toutiao's.
        GameHost.idle(1500);

        NativeAdManager.showInterstitialNoDelay();
        GameHost.idle(500);
        View ad = (View) GameHost.find("Ad").getParent();
        assertSame(GameHost.container("mAdContainer"), ad.getParent());
        assertEquals(1, logged("native #onRenderSuccess"));
        assertEquals(1, logged("native #onAdShow"));

        // Toutiao's close goes through its dislike callback, yet must end in the same removal and
        // onAdClosed log as the other sources.
        GameHost.find("Close").performClick();
        GameHost.idle(300);
        assertNull(ad.getParent());
        assertEquals(1, logged("#onAdClosed"));
    }
}
