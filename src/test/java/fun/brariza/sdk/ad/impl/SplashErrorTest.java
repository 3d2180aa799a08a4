package fun.brariza.sdk.ad.impl;

import static fun.brariza.sdk.ad.impl.NativeInterstitialTest.CONFIGS;
import static fun.brariza.sdk.ad.impl.NativeInterstitialTest.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import org.cocos2dx.javascript.GameHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import fun.brariza.sdk.NativeAdManager;

/** No splash config, then every network failing: onAdError, a toast, the splash ends and the banner comes back. */
@RunWith(RobolectricTestRunner.class)
public class SplashErrorTest {
    @Test
    public void noConfigOrEveryNetworkFailingEndsTheSplashWithAnError() throws Exception {
        Activity game = GameHost.start();
        ViewGroup banner = BannerTest.bannerContainer(game);
        GameHost.idle(2000);
        NativeAdManager.showBannerNoDelay();
        GameHost.idle(500);
        String[] configs = {"src/test/resources/adconfig/block-closed.json", CONFIGS + "splash-failing.json"};
        int[] errors = {200103, 2004};
        for (int i = 0; i < 2; i++) {
            System.setProperty("adconfig.file", configs[i]);
            CSJSplashActivity splash = SplashTest.jumpToSplash(game);
            assertEquals(1, logged("onAdError: " + errors[i]));
            assertEquals(i + 1, ShadowToast.shownToastCount());
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("开屏广告失败"));
            SplashTest.backToGame(splash, game);
            assertEquals(View.VISIBLE, banner.getVisibility());
        }
    }
}
