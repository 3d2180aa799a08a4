/*
 * Fetches the rewarded video config holding both reward blocks at start, then makes the server
 * answer app closed, and checks that loading the second block still succeeds from the cached
 * config.
 */
package com.meizu.comm.core;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.cocos2dx.javascript.GameHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigFallbackTest {
    @Test
    public void anotherBlockOfTheTypeLoadsFromTheCachedConfigWhenTheServerFails() throws Exception {
        // the app's start fetches the rewarded video config, which holds both reward blocks
        System.setProperty("adconfig.file", GameHost.CONFIGS + "reward-blocks.json");
        Activity activity = GameHost.start();
        GameHost.idle(2000);
        // Switched only after start, so the cache already holds the good config.
        System.setProperty("adconfig.file", GameHost.CONFIGS + "app-closed.json");

        assertEquals("[loaded]", AdConfigErrorTest.load(activity, "mz-reward-0002"));
    }
}
