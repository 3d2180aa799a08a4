package fun.brariza.sdk.ad.impl;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.cocos2dx.javascript.GameHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Tapping the splash's skip control (Sigmob's own) ends the splash at once. */
@RunWith(RobolectricTestRunner.class)
public class SplashSkipTest {
    @Test
    public void skipEndsTheSplashAtOnce() throws Exception {
        Activity game = GameHost.start();
        GameHost.idle(2000);
        System.setProperty("adconfig.file", NativeInterstitialTest.CONFIGS + "splash-sigmob.json");
        CSJSplashActivity splash = SplashTest.jumpToSplash(game);
        assertTrue(GameHost.find("Skip 3").performClick()); // 3 s before the splash would end
        GameHost.idle(100);
        SplashTest.backToGame(splash, game);
    }
}
