/*
 * Robolectric tests of the WeChat answer screen. deliver first sets up AppActivity, then starts
 * WXEntryActivity with the command and code as extras. An auth answer must finish the activity
 * and, once the local game server binds it, run exactly one script handing the code and the token
 * given to wxLogin to the game's NativeWxLoginCallback. An answer of any other kind must only
 * finish.
 */
package com.albevel.bsjs.mz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.GameHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    private static WXEntryActivity deliver(String command, String code) {
        Robolectric.buildActivity(AppActivity.class).setup();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtra("wx_command", command).putExtra("wx_code", code);
        return Robolectric.buildActivity(WXEntryActivity.class, intent).create().get();
    }

    @Test
    public void authResultIsBoundOnTheGameServerAndHandedToTheGame() throws Exception {
        GameServer.start(443);
        AppActivity.wxLogin("player-7");
        WXEntryActivity activity = deliver("auth", "c0de1");
        assertTrue(activity.isFinishing());

        // Polls up to 200 times, 50 ms apart (about 10 s), idling the main looper each time, and
        // stops as soon as a script has run.
        for (int i = 0; i < 200 && GameHost.scripts().isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, GameHost.scripts().size());
        String js = GameHost.scripts().get(0);
        assertTrue(js, js.contains("window['NativeWxLoginCallback']('{\"code\":\"c0de1\",\"token\":\"player-7\"}');"));
    }

    @Test
    public void answerOfAnotherKindOnlyFinishes() throws Exception {
        WXEntryActivity activity = deliver("pay", null);
        assertTrue(activity.isFinishing());
        // Gives a late script time to appear before checking that none ran.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(GameHost.scripts().isEmpty());
    }
}
