package com.meizu.comm.core;

import static org.cocos2dx.javascript.GameHost.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.cocos2dx.javascript.GameHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import fun.brariza.sdk.Config;
import fun.brariza.sdk.NativeAdManager;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoNoFillTest {
    // GDT and Sigmob with blank position ids; a second Sigmob source shares the first's SDK instance, so it has
    // no wrapper of its own and counts as failed at once.
    @Test
    public void withNoSourceLoadedNotReadyAndLoadsAgainTenSecondsLater() throws Exception {
        System.setProperty("adconfig.file", "src/test/resources/com/meizu/comm/core/reward-no-fill.json");
        Config.LOG_DEBUG = true;
        GameHost.start();
        GameHost.idle(1000);

        assertFalse(NativeAdManager.rewardVideoReady());
        assertEquals(1, logged("onNoAd()"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9500));
        assertEquals(1, logged("onNoAd()"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        GameHost.idle(500);
        assertEquals(2, logged("onNoAd()"));
    }
}
