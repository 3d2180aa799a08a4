package org.cocos2dx.javascript;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import fun.brariza.sdk.Config;
import fun.brariza.sdk.NativeAdManager;
import fun.brariza.sdk.ad.ZAdInterface;

/**
 * Starts the app under Robolectric, the Android host here, and plays the game's part:
 * mvn -q test -Dtest=AppLauncher -Dcalls=showBannerNoDelay,wait:3000,tap:Close
 * Each call is a NativeAdManager static method without arguments (or else a method of its ad
 * instance, such as jumpToSplash, which the game's start makes), wait:MS lets MS milliseconds
 * pass, home:MS sends the game to the background for MS milliseconds and brings it back, tap:TEXT
 * clicks the shown view that carries TEXT. The log and, at the end, the view tree of each open
 * Activity are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        Config.LOG_DEBUG = true;
        GameHost.start();
        GameHost.idle(1000);
        for (String call : System.getProperty("calls", "").split(",")) {
            call = call.trim();
            System.out.println("=== " + call);
            if (call.startsWith("wait:")) {
                GameHost.idle(Long.parseLong(call.substring(5)));
            } else if (call.startsWith("home:")) {
                GameHost.home(Long.parseLong(call.substring(5)));
            } else if (call.startsWith("tap:")) {
                View view = GameHost.find(call.substring(4));
                System.out.println(view == null ? "no shown view carries " + call.substring(4) : "tapped " + view.performClick());
            } else if (!call.isEmpty()) {
                try {
                    NativeAdManager.class.getMethod(call).invoke(null);
                } catch (NoSuchMethodException e) {
                    ZAdInterface.class.getMethod(call).invoke(NativeAdManager.instance);
                }
            }
            GameHost.idle(100);
        }
        for (Activity activity : GameHost.activities) {
            if (!activity.isFinishing()) {
                System.out.println("=== view tree of " + activity.getClass().getName());
                dump(activity.getWindow().getDecorView(), "");
            }
        }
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
