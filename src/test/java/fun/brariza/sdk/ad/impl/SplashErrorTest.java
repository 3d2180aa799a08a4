/*
 * Checks how a splash started by a trip to the background ends in error: block-closed.json gives
 * onAdError 200103 and splash-failing.json 2004, each with a toast starting 开屏广告失败, the splash
 * Activity finishing and the banner visible again; a config with every weight 0 gives 200102.
 */
package fun.brariza.sdk.ad.impl;

import static org.cocos2dx.javascript.GameHost.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import org.cocos2dx.javascript.GameHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import fun.brariza.sdk.NativeAdManager;

/**
 * No splash config, then every network failing: onAdError, a toast, the splash ends and the banner comes back; then
 * none to choose (every weight 0): onAdError.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashErrorTest {
    @Test
    public void noConfigOrEveryNetworkFailingEndsTheSplashWithAnError() throws Exception {
        GameHost.start();
        ViewGroup banner = GameHost.container("mBannerContainer");
        GameHost.idle(2000);
        NativeAdManager.showBannerNoDelay();
        GameHost.idle(500);
        String[] configs = {GameHost.CONFIGS + "block-closed.json", GameHost.ZADIMPL_CONFIGS + "splash-failing.json"};
        // errors[i] pairs with configs[i]; each round expects its own code logged once and a
        // running toast count of i + 1.
        int[] errors = {200103, 2004};
        for (int i = 0; i < 2; i++) {
            System.setProperty("adconfig.file", configs[i]);
            GameHost.home(300);
            GameHost.idle(800);
            // The splash is the Activity GameHost started last, over the game.
            CSJSplashActivity splash = (CSJSplashActivity) GameHost.activities.get(GameHost.activities.size() - 1);
            assertEquals(1, logged("onAdError: " + errors[i]));
            assertEquals(i + 1, ShadowToast.shownToastCount());
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("开屏广告失败"));
            assertTrue(splash.isFinishing());
            assertEquals(View.VISIBLE, banner.getVisibility());
        }
        System.setProperty("adconfig.file", GameHost.ZADIMPL_CONFIGS + "splash-zero-weights.json");
        GameHost.home(300); // answered from the cached config, whose refresh caches this one
        GameHost.idle(800);
        // The second trip is the one that reads the cached zero-weight config, so only it logs
        // 200102.
        GameHost.home(300);
        GameHost.idle(800);
        assertEquals(1, logged("onAdError: 200102"));
    }
}
