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
 * Mintegral serves the native block in the SDK's own template view, which has the close button; a
 * tap on the ad's title is its click.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeInterstitialMintegralTest {
    /** The close button's id in the default template view (MintegralDefaultNativeView). */
    private static final int CLOSE_BUTTON = 6226438;

    @Test
    public void mintegralServesTheAdAndReportsClickAndClose() throws Exception {
        Config.LOG_DEBUG = true;
        System.setProperty("adconfig.file", ZADIMPL_CONFIGS + "native-mintegral.json");
        GameHost.start();
        GameHost.idle(1500);

        NativeAdManager.showInterstitialNoDelay();
        GameHost.idle(500);
        View ad = (View) GameHost.find("Ad 1").getParent();
        assertSame(GameHost.container("mAdContainer"), ad.getParent());
        assertEquals(1, logged("native #onRenderSuccess"));
        assertEquals(1, logged("native #onAdShow"));
        GameHost.find("Ad 1").performClick();
        assertEquals(1, logged("native #onAdClick"));

        ad.findViewById(CLOSE_BUTTON).performClick();
        GameHost.idle(300);
        assertNull(ad.getParent());
        assertEquals(1, logged("#onAdClosed"));
    }
}
