package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.AdConfigServer;
import server.GameServer;

/**
 * Plays the Android host and the servers for the launcher and the tests: starts the stand-in
 * servers and the app's launcher Activity, lets time pass on the main looper while the core's
 * worker threads run, and starts the Activities the app asks for, as Android would.
 */
public final class GameHost {
    public static final List<Activity> activities = new ArrayList<>();

    public static AppActivity start() throws Exception {
        AdConfigServer.start(18321);
        GameServer.start(443);
        activities.clear();
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        activities.add(activity);
        return activity;
    }

    public static void idle(long millis) throws Exception {
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                Class<? extends Activity> cls = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
                activities.add(Robolectric.buildActivity(cls, started).setup().get());
            }
        }
    }

    /** The shown view carrying this text, in the newest Activity that has one. */
    public static View find(String text) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            View view = find(activities.get(i).getWindow().getDecorView(), text);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The scripts the game's JS received through the Cocos bridge. */
    public static List<String> scripts() {
        List<String> scripts = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG)) {
            scripts.add(item.msg);
        }
        return scripts;
    }
}
