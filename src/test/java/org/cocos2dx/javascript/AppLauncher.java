package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import fun.brariza.sdk.Config;
import fun.brariza.sdk.NativeAdManager;
import server.GameServer;

/**
 * Starts the app under Robolectric, the Android host here, and plays the game's part:
 * mvn -q test -Dtest=AppLauncher -Dcalls=showBannerNoDelay,wait:3000,tap:Close
 * Each call is a NativeAdManager static method without arguments, wait:MS idles the main looper
 * for MS, tap:TEXT clicks the shown view that carries TEXT. Activities the app starts are started
 * as Android would; the log and, at the end, the view tree of each open Activity are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    private final List<Activity> activities = new ArrayList<>();

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        Config.LOG_DEBUG = true;
        GameServer.start(443);
        activities.add(Robolectric.buildActivity(AppActivity.class).setup().get());
        idle(500);
        for (String call : System.getProperty("calls", "").split(",")) {
            call = call.trim();
            System.out.println("=== " + call);
            if (call.startsWith("wait:")) {
                idle(Long.parseLong(call.substring(5)));
            } else if (call.startsWith("tap:")) {
                tap(call.substring(4));
            } else if (!call.isEmpty()) {
                NativeAdManager.class.getMethod(call).invoke(null);
            }
            idle(100);
        }
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                System.out.println("=== view tree of " + activity.getClass().getName());
                dump(activity.getWindow().getDecorView(), "");
            }
        }
    }

    private void idle(long millis) throws Exception {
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

    private void tap(String text) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            View view = find(activities.get(i).getWindow().getDecorView(), text);
            if (view != null) {
                view.performClick();
                return;
            }
        }
        System.out.println("no shown view carries " + text);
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

    private static void dump(View view, String indent) {
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String desc = view.getContentDescription() != null ? " [" + view.getContentDescription() + "]" : "";
        String shown = view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.GONE ? " (gone)" : " (invisible)";
        System.out.println(indent + view.getClass().getSimpleName() + desc + text + shown);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
