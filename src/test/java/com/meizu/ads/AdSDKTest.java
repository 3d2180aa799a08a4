/*
 * Starts the game host with debug logging on, then reads the captured logs. The Meizu rewarded
 * video must log its init success, and the core must log a fetched config with status 200 for each
 * of ad types 3, 4 and 5.
 */
package com.meizu.ads;

import static org.junit.Assert.assertTrue;

import org.cocos2dx.javascript.GameHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import fun.brariza.sdk.Config;

@RunWith(RobolectricTestRunner.class)
public class AdSDKTest {
    @Test
    public void appStartInitialisesTheSdkAndAsksForItsAds() throws Exception {
        Config.LOG_DEBUG = true;
        GameHost.start();
        GameHost.idle(2000);

        assertTrue(messages("ZJSDK").contains("魅族激励视频广告初始化成功"));
        // ZAdImpl's rewarded video, express native ad and banner ask the config server for their types
        List<String> core = messages("mz_mob_tag");
        for (int type = 3; type <= 5; type++) {
            assertTrue(core.toString(), core.contains("[type=" + type + "] Ad config fetched, status 200"));
        }
    }

    private static List<String> messages(String tag) {
        List<String> messages = new ArrayList<>();
        // Only message text is kept, so contains must match a whole log message exactly.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
