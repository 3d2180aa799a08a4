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
public class ConfigFallbackTest {
    @Test
    public void anotherBlockOfTheTypeLoadsFromTheCachedConfigWhenTheServerFails() throws Exception {
        // the app's start fetches the rewarded video config, which holds both reward blocks
        System.setProperty("adconfig.file", GameHost.CONFIGS + "reward-blocks.json");
        Activity activity = GameHost.start();
        GameHost.idle(2000);
        System.setProperty("adconfig.file", GameHost.CONFIGS + "app-closed.json");

        final List<String> heard = new ArrayList<>();
        new RewardVideoAd(activity, "mz-reward-0002", new RewardVideoAdListener() {
            @Override public void onAdLoaded() { heard.add("loaded"); }
            @Override public void onNoAd(int code, String msg) { heard.add("noAd " + code); }
            @Override public void onAdError(int code, String msg) { heard.add("error " + code); }
            @Override public void onAdShow() { }
            @Override public void onAdClicked() { }
            @Override public void onAdClosed(boolean rewarded) { }
        }).loadAd();
        for (int i = 0; i < 50 && heard.isEmpty(); i++) {
            GameHost.idle(100);
        }

        assertEquals("[loaded]", heard.toString());
    }
}
