/*
 * Static helpers for screen metrics, notch detection, process-name lookup, MD5 hex strings and
 * asset checks. The chain that needs care is getUsableHeightDp: it first switches the activity's
 * window to immersive flags, then reads the full display height, subtracts the status bar height
 * when any notch check passes, and converts to dp. The notch checks combine reflective vendor
 * probes, a package feature flag and the platform display cutout, each turning lookup failures
 * into false. getCurrentProcessName tries the running-process list before falling back to /proc.
 */
package com.meizu.comm.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.security.MessageDigest;

public class DisplayUtils {

    /**
     * Returns 0 when the context, its resources or its display metrics are null.
     */
    public static int getScreenWidthPx(Context context) {
        int screenWidth = 0;
        if (context == null || context.getResources() == null
                || context.getResources().getDisplayMetrics() == null) {
            return screenWidth;
        }
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        return screenWidth;
    }

    /**
     * A null context yields {0, 0}; a missing WindowManager leaves the new DisplayMetrics at its
     * zero defaults.
     */
    private static final int[] getScreenSizePx(Context context) {
        if (context == null) {
            return new int[2];
        }

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();

        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        }

        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /**
     * Joins width and height with an asterisk, e.g. 1080 and 2340 give 1080*2340.
     */
    public static final String getScreenSizeString(Context context) {
        int[] sizes = getScreenSizePx(context);

        return sizes[0] + "*" + sizes[1];
    }

    /**
     * Divides pixels by density, e.g. 1080 px at density 3.0 gives 360 dp. A density of zero or
     * less is treated as 1 to avoid dividing by zero, and a null context throws.
     */
    public static float getScreenWidthDp(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        if (density <= 0) {
            density = 1;
        }
        return context.getResources().getDisplayMetrics().widthPixels / density;
    }

    /**
     * Same rule as the width: 2340 px at density 3.0 gives 780 dp.
     */
    public static float getScreenHeightDp(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        if (density <= 0) {
            density = 1;
        }
        return context.getResources().getDisplayMetrics().heightPixels / density;
    }

    public static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    public static boolean isLandscape(Context context) {
        return getOrientation(context)
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    private static float getStatusBarHeight(Context context) {
        // Looks up the platform status_bar_height dimen by name; an identifier of 0 means none was
        // found, and the height stays 0.
        int resourceId = context.getApplicationContext().getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        int top = 0;
        if (resourceId > 0) {
            top = context.getApplicationContext().getResources().getDimensionPixelSize(resourceId);
        }
        return top;
    }

    @SuppressWarnings("deprecation")
    private static int getRealScreenHeightPx(Context context) {
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics d = new DisplayMetrics();
        // From API 17 the real metrics give the full display size without subtracting system
        // decorations; older versions fall back to the regular metrics.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(d);
        } else {
            display.getMetrics(d);
        }
        return d.heightPixels;
    }

    public static float getUsableHeightDp(Activity context) {
        // Side effect: the activity window is switched to immersive layout before measuring, so
        // calling this changes the app's system bar visibility.
        applyImmersiveFlags(context);
        int usableHeightPx = getRealScreenHeightPx(context);
        // Example: a 2340 px real height with an 80 px status bar on a notched screen becomes 2260
        // px before the dp conversion.
        if (hasNotch(context)) {
            usableHeightPx -= getStatusBarHeight(context);
        }
        return DensityUtils.px2dp(context, usableHeightPx);
    }

    private static void applyImmersiveFlags(Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            // The first branch covers API levels 12 to 18. KitKat and later get the immersive,
            // hide-navigation and fullscreen layout flags plus translucent navigation.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB &&
                    Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                activity.getWindow().getDecorView()
                        .setSystemUiVisibility(8);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                activity.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_IMMERSIVE
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                );
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static boolean hasNotch(Activity activity) {
        // The property read returns 0 unless the ROM marker checked by isMiuiRom exists, so only a
        // value of 1 there counts. The checks short-circuit in order, so the cutout query runs
        // only when every earlier probe is false.
        int miuiNotchState = getSystemPropertyInt("ro.miui.notch", activity);
        //noinspection RedundantIfStatement
        if (miuiNotchState == 1 // MIUI刘海屏
                || hasHuaweiNotch(activity)
                || hasOppoNotch(activity)
                || hasVivoNotch(activity)
                || hasDisplayCutout(activity)) {
            return true;
        }
        return false;
    }

    private static boolean hasHuaweiNotch(Context context) {
        boolean ret = false;
        try {
            // Reflection keeps the vendor class optional; any Throwable, such as a missing class
            // or method, leaves the result false.
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get  = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Throwable ignored) {}
        return ret;
    }

    private static boolean hasVivoNotch(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            // Same reflective pattern as the probe above, querying a feature id passed as an int;
            // any failure gives false.
            Class featureClass = cl.loadClass("android.util.FtFeature");
            Method get = featureClass.getMethod("isFeatureSupport", int.class);
            final int VIVO_NOTCH = 0x00000020;//是否有刘海
            ret = (boolean)get.invoke(featureClass, VIVO_NOTCH);
        } catch (Throwable ignored) {}
        return ret;
    }

    private static boolean hasOppoNotch(Context context) {
        // Asks the PackageManager for a system feature by name; an absent feature gives false
        // without reflection.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    private static boolean hasDisplayCutout(Activity activity) {
        // Runs only on API 28 and later, reaching WindowInsets.getDisplayCutout by reflection.
        // Before the decor view is attached its root insets are null, so invoke throws and the
        // result is false.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                Class WindowInsets = Class.forName("android.view.WindowInsets");
                Method getDisplayCutout = WindowInsets.getMethod("getDisplayCutout");
                Object displayCutout = getDisplayCutout.invoke(activity.getWindow().getDecorView().getRootWindowInsets());
                // Any non-null cutout counts as a notch, whatever its size or position.
                if (displayCutout != null) {
                    return true;
                }
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
        return false;
    }

    /*
     * read MIUI runtime property
     * miui刘海屏判断
     */
    private static int getSystemPropertyInt(String name, Activity activity) {
        int ret = 0;
        // Without that ROM marker, the default 0 is returned and no reflection runs.
        if (isMiuiRom()) {
            try {
                ClassLoader cl = activity.getClassLoader();
                Class SystemProperties = cl.loadClass("android.os.SystemProperties");
                Method get = SystemProperties.getMethod("getInt", String.class, int.class);
                ret = (int) get.invoke(SystemProperties, name, 0);
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
        return ret;
    }

    private static String readProcessCmdline(int pid) {
        BufferedReader bufferedReader = null;
        try {
            // 通过/proc/pid/cmdling来获取
            bufferedReader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String line = bufferedReader.readLine();
            if (!TextUtils.isEmpty(line)) {
                // trim also removes the NUL separators at the end of the cmdline entry, since
                // String.trim drops every char at or below U+0020.
                line = line.trim();
            }
            return line;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closing in finally releases the file on both the success and the error path.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String getCurrentProcessName(Context context) {
        if (context != null) {
            int pid = android.os.Process.myPid();
            ActivityManager manager = (ActivityManager) context.getApplicationContext()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            if (manager != null) {
                // The first process entry with this pid and a non-empty name wins.
                for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
                    if (processInfo.pid == pid && !TextUtils.isEmpty(processInfo.processName)) {
                        return processInfo.processName;
                    }
                }
            }
            // Fall back to the command line of the process.
            String cmdName = readProcessCmdline(pid);
            if (!TextUtils.isEmpty(cmdName)) {
                // The command-line name is accepted only if it contains the package name, so
                // com.example.app:push passes for the package com.example.app.
                if (cmdName.contains(context.getPackageName())) {
                    return cmdName;
                }
            }
        }
        // A null context or no match gives an empty string rather than null.
        return "";
    }

    public static String md5(String string) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input is hashed in that
            // encoding.
            byte[] bytes = md.digest(string.getBytes());
            StringBuilder result = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff maps a negative byte into 0 to 255, and padding keeps two
                // digits per byte, e.g. 0x0a gives a and then 0a. The 16 digest bytes give 32
                // lowercase hex characters.
                String temp = Integer.toHexString(b & 0x000000ff);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                result.append(temp);
            }
            return result.toString();
        } catch (Exception e) {
            // A null input throws inside the try and ends here, returning null.
            e.printStackTrace();
            return null;
        }
    }

    private static boolean isMiuiRom() {
        try {
            // Class.forName either returns a class or throws, so reaching false means the lookup
            // failed.
            return Class.forName("miui.os.Build") != null;
        } catch (Exception e) {
            // Ignore
        }
        return false;
    }

    public static boolean isAssetExists(Context context, String path) {
        if (context == null || StringUtils.isBlank(path)) {
            return false;
        }
        try {
            AssetManager manager = context.getApplicationContext().getAssets();
            // Opening and then closing the stream is the existence test; an IOException means the
            // asset is absent.
            manager.open(path).close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }
}
