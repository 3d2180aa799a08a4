/*
 * Plays two rewarded videos: the first, shown for 1.5 s before Close, sends NativeAdCallback(true)
 * to the game's JS; the next video loads only after about 5 s; the second, closed after 300 ms,
 * sends false, and the two shows yield two scripts in all.
 */
package fun.brariza.sdk.ad.impl;

import static org.cocos2dx.javascript.GameHost.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.cocos2dx.javascript.GameHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import fun.brariza.sdk.Config;
import fun.brariza.sdk.NativeAdManager;

@RunWith(RobolectricTestRunner.class)
public class RewardedVideoTest {

    /**
     * The newest script the bridge logged, or an empty string when there is none, so the asserts
     * fail on its content rather than on an index.
     */
    private static String lastScript() {
        List<String> scripts = GameHost.scripts();
        return scripts.isEmpty() ? "" : scripts.get(scripts.size() - 1);
    }

    @Test
    public void videoRewardsOnlyWhenWatchedToTheEndAndTheNextLoadsLater() throws Exception {
        Config.LOG_DEBUG = true;
        GameHost.start();
        GameHost.idle(1000);
        assertTrue(NativeAdManager.rewardVideoReady());
        assertEquals(1, logged("rewarded #onAdLoaded"));

        NativeAdManager.showRewardedVideo("x");
        GameHost.idle(1500);
        assertNotNull(GameHost.find("Ad"));
        GameHost.find("Close").performClick();
        GameHost.idle(100);
        assertTrue(lastScript(), lastScript().contains("[\"NativeAdCallback\"](true)"));
        // Advances only the main looper's clock with no real sleep: the reload is still pending at
        // 4.8 s, and the 400 ms of GameHost.idle after it lets it happen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4800));
        assertEquals(1, logged("rewarded #onAdLoaded"));
        GameHost.idle(400);
        assertEquals(2, logged("rewarded #onAdLoaded"));
        assertTrue(NativeAdManager.rewardVideoReady());
        NativeAdManager.showRewardedVideo("x");
        GameHost.idle(300);
        GameHost.find("Close").performClick();
        GameHost.idle(100);
        assertTrue(lastScript(), lastScript().contains("[\"NativeAdCallback\"](false)"));
        // One script per show, so no callback was sent twice.
        assertEquals(2, GameHost.scripts().size());
    }
}
