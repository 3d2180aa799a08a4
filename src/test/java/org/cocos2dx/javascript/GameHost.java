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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import server.AdConfigServer;
import server.GameServer;

/**
 * Plays the Android host and the servers for the launcher and the tests: starts the stand-in
 * servers and the app's launcher Activity, lets time pass on the main looper while the core's
 * worker threads run, and starts and ends the Activities the app asks for, as Android would.
 */
public final class GameHost {
    /** Folders of the config data files the tests hand the config server (System property adconfig.file). */
    public static final String CONFIGS = "src/test/resources/adconfig/";
    public static final String ZADIMPL_CONFIGS = "src/test/resources/fun/brariza/sdk/ad/impl/";

    /** The Activities started, the game's first. */
    public static final List<Activity> activities = new ArrayList<>();
    /** The Activities not yet destroyed, the one on top last. */
    private static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    public static AppActivity start() throws Exception {
        AdConfigServer.start(18321);
        GameServer.start(443);
        activities.clear();
        stack.clear();
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
        stack.add(game);
        activities.add(game.get());
        return game.get();
    }

    /** Lets millis pass; an Activity started meanwhile goes over the top one, a finished one gives way to the one beneath. */
    public static void idle(long millis) throws Exception {
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                stack.get(stack.size() - 1).pause().stop();
                Class<? extends Activity> cls = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
                stack.add(Robolectric.buildActivity(cls, started).setup());
                activities.add(stack.get(stack.size() - 1).get());
            }
            while (stack.size() > 1 && stack.get(stack.size() - 1).get().isFinishing()) {
                ActivityController<? extends Activity> finished = stack.remove(stack.size() - 1);
                finished.pause();
                stack.get(stack.size() - 1).restart().resume(); // restart() runs onRestart and onStart
                finished.stop().destroy();
            }
        }
    }

    /** Sends the top Activity (the game's) to the background for millis and brings it back, as Android does. */
    public static void home(long millis) throws Exception {
        ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
        top.pause().stop();
        idle(millis);
        top.restart().resume();
    }

    /** The shown view carrying this text, in the newest Activity that has one. */
    public static View find(String text) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            View view = find(stack.get(i).get().getWindow().getDecorView(), true,
                    v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /** ZAdImpl's container with this content description (mBannerContainer, mAdContainer), shown or not. */
    public static ViewGroup container(String description) {
        return (ViewGroup) find(activities.get(0).getWindow().getDecorView(), false, v -> description.equals(v.getContentDescription()));
    }

    private static View find(View view, boolean shown, Predicate<View> match) {
        if (shown && view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = find(((ViewGroup) view).getChildAt(i), shown, match);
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

    /** How many of ZAdImpl's log lines (with fun.brariza.sdk.Config.LOG_DEBUG) contain text. */
    public static int logged(String text) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ZJSDK")) {
            n += item.msg.contains(text) ? 1 : 0;
        }
        return n;
    }
}
