package fun.brariza.sdk.ad.impl;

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
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;

import fun.brariza.sdk.Config;
import fun.brariza.sdk.NativeAdManager;

/**
 * The game's interstitial made of the template native ad that ZAdImpl loads after init (the
 * default config: GDT serves the native block).
 */
@RunWith(RobolectricTestRunner.class)
public class NativeInterstitialTest {
    static final String CONFIGS = "src/test/resources/fun/brariza/sdk/ad/impl/";

    /** ZAdImpl's full-screen container over the game. */
    static ViewGroup container() {
        ArrayList<View> found = new ArrayList<>();
        GameHost.activities.get(0).getWindow().getDecorView()
                .findViewsWithText(found, "mAdContainer", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return (ViewGroup) found.get(0);
    }

    /** How many of ZAdImpl's log lines contain msg. */
    static int logged(String msg) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ZJSDK")) {
            n += item.msg.contains(msg) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void showsTheLoadedAdCentredAndRenderedThenCloseTakesItOutAndReloads() throws Exception {
        Config.LOG_DEBUG = true;
        GameHost.start();
        GameHost.idle(1500);

        NativeAdManager.showInterstitialNoDelay();
        GameHost.idle(500);
        ViewGroup container = container();
        assertEquals(View.VISIBLE, container.getVisibility());
        View ad = (View) GameHost.find("Ad").getParent();
        assertSame(container, ad.getParent());
        assertTrue(ad.getWidth() > 0 && ad.getWidth() < container.getWidth());
        assertEquals(container.getWidth() / 2, ad.getLeft() + ad.getWidth() / 2, 1);
        assertEquals(container.getHeight() / 2, ad.getTop() + ad.getHeight() / 2, 1);
        assertEquals(1, logged("native #onRenderSuccess"));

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
