package fun.brariza.sdk.ad.impl;

import static org.cocos2dx.javascript.GameHost.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.javascript.GameHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Tapping the splash's skip control (Sigmob's own) ends the splash at once; on the next trip Sigmob is over its show
 * limit of 1: one error.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashSkipTest {
    @Test
    public void skipEndsTheSplashAtOnce() throws Exception {
        GameHost.start();
        GameHost.idle(2000);
        System.setProperty("adconfig.file", GameHost.ZADIMPL_CONFIGS + "splash-sigmob.json");
        GameHost.home(300);
        GameHost.idle(800);
        CSJSplashActivity splash = (CSJSplashActivity) GameHost.activities.get(GameHost.activities.size() - 1);
        assertTrue(GameHost.find("Skip 3").performClick()); // 3 s before the splash would end
        GameHost.idle(100);
        assertTrue(splash.isFinishing());
        GameHost.home(300);
        GameHost.idle(800);
        assertEquals(1, logged("onAdError: 200109"));
        assertEquals(1, logged("onAdError"));
    }
}
