package fun.brariza.sdk.ad.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.View;
import android.view.ViewGroup;

import org.cocos2dx.javascript.GameHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import fun.brariza.sdk.NativeAdManager;
import fun.brariza.sdk.R;

/** jumpToSplash, twice: GDT's splash shows in the splash's container, ticks, ends, and the banner comes back. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    static final Instrumentation ANDROID = new Instrumentation();

    /** Opens the splash as the game does; Android pauses and stops the game beneath it. */
    static CSJSplashActivity jumpToSplash(Activity game) throws Exception {
        NativeAdManager.instance.jumpToSplash();
        ANDROID.callActivityOnPause(game);
        ANDROID.callActivityOnStop(game);
        GameHost.idle(800);
        return (CSJSplashActivity) GameHost.activities.get(GameHost.activities.size() - 1);
    }

    /** The splash has finished: Android resumes the game and destroys the splash. */
    static void backToGame(CSJSplashActivity splash, Activity game) throws Exception {
        assertTrue(splash.isFinishing());
        ANDROID.callActivityOnPause(splash);
        ANDROID.callActivityOnRestart(game);
        ANDROID.callActivityOnStart(game);
        ANDROID.callActivityOnResume(game);
        ANDROID.callActivityOnStop(splash);
        ANDROID.callActivityOnDestroy(splash);
        GameHost.idle(300);
    }

    @Test
    public void splashShowsTicksEndsAndTheBannerComesBack() throws Exception {
        Activity game = GameHost.start();
        ViewGroup banner = BannerTest.bannerContainer(game);
        GameHost.idle(2000);
        NativeAdManager.showBannerNoDelay();
        GameHost.idle(500);
        for (int round = 1; round <= 2; round++) { // the second splash meets what the first one left
            CSJSplashActivity splash = jumpToSplash(game);
            View ad = GameHost.find("Ad");
            while (ad != null && ad.getId() != R.id.container) {
                ad = (View) ad.getParent();
            }
            assertTrue(ad != null && ad.getContext() == splash);
            assertEquals(View.INVISIBLE, banner.getVisibility());

            GameHost.idle(3500);
            assertEquals(3 * round, ShadowLog.getLogsForTag("AdSDK").size()); // onTick 3000, 2000, 1000
            backToGame(splash, game);
            assertEquals(View.VISIBLE, banner.getVisibility());
        }
    }
}
