/*
 * Gives native helpers to game script engines: a toast, a vibration stub, a brand check and JS
 * evaluation. registerActivity must set context before showToast runs, because showToast posts to
 * that activity's UI thread. The invoke methods find engine classes and methods by name through
 * reflection. invokeCocosJS shows a toast only when runOnGLThread cannot be found.
 */
package fun.brariza.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.util.Log;

import com.hjq.toast.ToastUtils;

import fun.brariza.sdk.ad.AdUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NativeUtils {
    public static Activity context;

    public static void init(Application application) {
        ToastUtils.init(application);
    }

    public static void registerActivity(Activity activity) {
        NativeUtils.context = activity;
    }

    public static void showToast(final String content) {
        Log.d("NativeUtils", "Native showToast: " + content);
        // context is null until registerActivity runs.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(content);
            }
        });
    }

    /**
     * Only logs; no vibration is triggered.
     */
    public static void shortVibrate() {
        Log.d("NativeUtils", "Native ShortVibrate()");
    }

    public static boolean isOppo() {
        Log.d("NativeUtils", "Native isOppo()");
        Log.d("NativeUtils", Build.BRAND);
        // Returns true for brands such as "OPPO", "oppo" or "Realme", matched without regard to
        // case.
        return Build.BRAND.equalsIgnoreCase("realme") || Build.BRAND.equalsIgnoreCase("oppo");
    }

    public static void invokeCocosJS(Object that, final String js) {
        Method runOnGLThread = null;
        try {
            // Any object with a public runOnGLThread(Runnable) method works here.
            runOnGLThread = that.getClass().getMethod("runOnGLThread", Runnable.class);
        } catch (NoSuchMethodException | SecurityException e) {
            AdUtils.makeToast("找不到Cocos回调");
        }

        // The lookup failed and the toast has already been shown, so nothing runs.
        if (runOnGLThread == null) return;
        // 执行
        try {
            runOnGLThread.invoke(that, new Runnable() {
                @Override
                public void run() {
                    try {
                        // evalString is static, so the receiver is null; failures here are only
                        // printed.
                        Class.forName("org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge").getMethod("evalString", String.class).invoke(null, js);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void invokeLayaJS(Object that, final String js) {
        try {
            // RunJS is static and runs on the calling thread; the that argument is not used.
            Class.forName("layaair.game.browser.ConchJNI").getMethod("RunJS", String.class).invoke(null, js);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            AdUtils.makeToast("找不到 LayaAir ConchJNI，可能不在LayaAir环境");
        }

    }
}
