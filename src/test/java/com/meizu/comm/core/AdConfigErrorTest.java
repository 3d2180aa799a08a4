/*
 * Points the config source at three error answers in turn (app closed, block closed, no data) and
 * checks that a rewarded video load hears each one as error 200103. load is shared with
 * ConfigFallbackTest: it loads one rewarded video of the given block and returns what its listener
 * heard as a list string.
 */
package com.meizu.comm.core;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.meizu.ads.rewardvideo.RewardVideoAd;
import com.meizu.ads.rewardvideo.RewardVideoAdListener;

import org.cocos2dx.javascript.GameHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdConfigErrorTest {
    @Test
    public void errorAnswersReachTheListenerAsNoConfig() throws Exception {
        // set before the app's start, so no config of the type is cached to fall back on
        System.setProperty("adconfig.file", GameHost.CONFIGS + "app-closed.json");
        Activity activity = GameHost.start();
        GameHost.idle(1000);

        assertEquals("[error 200103]", load(activity, "mz-reward-0001"));
        System.setProperty("adconfig.file", GameHost.CONFIGS + "block-closed.json");
        assertEquals("[error 200103]", load(activity, "mz-reward-0001"));
        System.setProperty("adconfig.file", GameHost.CONFIGS + "no-data.json");
        assertEquals("[error 200103]", load(activity, "mz-reward-0001"));
    }

    /** What the listener of a rewarded video of this block hears when it loads. */
    static String load(Activity activity, String blockId) throws Exception {
        // Only loaded, noAd and error are recorded; show, click and close are ignored, since
        // nothing is shown.
        final List<String> heard = new ArrayList<>();
        new RewardVideoAd(activity, blockId, new RewardVideoAdListener() {
            @Override public void onAdLoaded() { heard.add("loaded"); }
            @Override public void onNoAd(int code, String msg) { heard.add("noAd " + code); }
            @Override public void onAdError(int code, String msg) { heard.add("error " + code); }
            @Override public void onAdShow() { }
            @Override public void onAdClicked() { }
            @Override public void onAdClosed(boolean rewarded) { }
        }).loadAd();
        // Stops at the first callback or after 50 idles of 100 ms, so a load that hears nothing
        // returns "[]".
        for (int i = 0; i < 50 && heard.isEmpty(); i++) {
            GameHost.idle(100);
        }
        // The string form, such as "[error 200103]", lets a caller compare the whole outcome at
        // once.
        return heard.toString();
    }
}
