/*
 * With a reward config whose prior GDT source has a blank position id, startup must still leave a
 * rewarded video ready, and showing it must put up Toutiao's ad, which comes from the generic
 * source.
 */
package com.meizu.comm.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.javascript.GameHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fun.brariza.sdk.NativeAdManager;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoBlankSourceTest {
    // Prior: GDT index 1 with a blank position id; generic: Toutiao.
    @Test
    public void aSourceWithABlankPositionIdFailsAndTheOthersServe() throws Exception {
        System.setProperty("adconfig.file", "src/test/resources/com/meizu/comm/core/reward-blank-source.json");
        GameHost.start();
        // One second of idling lets startup load the sources before readiness is checked.
        GameHost.idle(1000);

        assertTrue(NativeAdManager.rewardVideoReady());
        assertEquals(RewardVideoChoiceTest.TOUTIAO, RewardVideoChoiceTest.showAndClose());
    }
}
