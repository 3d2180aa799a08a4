/*
 * Checks the native interstitial's recovery: with a config whose native block loads nothing, init
 * logs one load failure and a show adds no ad; once the config property is cleared, the retry 10 s
 * later loads the default config's ad, which the next show places in mAdContainer.
 */
package fun.brariza.sdk.ad.impl;

import static org.cocos2dx.javascript.GameHost.ZADIMPL_CONFIGS;
import static org.cocos2dx.javascript.GameHost.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.cocos2dx.javascript.GameHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fun.brariza.sdk.Config;
import fun.brariza.sdk.NativeAdManager;

/** With no native ad loaded the interstitial shows nothing, and the load is retried 10 s later. */
@RunWith(RobolectricTestRunner.class)
public class NativeInterstitialRetryTest {
    @Test
    public void showsNothingAfterALoadErrorAndTheRetryLoadsTheAd() throws Exception {
        Config.LOG_DEBUG = true;
        System.setProperty("adconfig.file", ZADIMPL_CONFIGS + "native-none.json");
        GameHost.start();
        GameHost.idle(1500);
        assertEquals(1, logged("模板原生加载失败"));

        NativeAdManager.showInterstitialNoDelay();
        GameHost.idle(300);
        assertNull(GameHost.find("Ad"));

        // Without the property the retry reads the default config, which serves the block.
        System.clearProperty("adconfig.file");
        // 10.5 s covers the 10 s retry delay with a margin.
        GameHost.idle(10500);
        NativeAdManager.showInterstitialNoDelay();
        GameHost.idle(300);
        assertSame(GameHost.container("mAdContainer"), GameHost.find("Ad").getParent().getParent());
    }
}
