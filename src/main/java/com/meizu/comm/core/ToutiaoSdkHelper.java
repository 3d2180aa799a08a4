/*
 * Initializes the ByteDance open ad SDK once per process and returns its ad manager, and exposes
 * whether the SDK's main ad classes were found. Availability is computed once when the class is
 * loaded and never rechecked. initFromBackground runs the same init without consulting or setting
 * the once-only flag.
 */
package com.meizu.comm.core;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.meizu.ads.cfg.MultiProcessFlag;

public class ToutiaoSdkHelper {
    private static volatile boolean sdkInitialized;
    /**
     * Evaluated during static initialization; a false result stays false for the life of the
     * process.
     */
    private static volatile boolean sdkAvailable = ClassChecker.classExists("com.bytedance.sdk.openadsdk.TTRewardVideoAd")
            && ClassChecker.classExists("com.bytedance.sdk.openadsdk.TTSplashAd")
            && ClassChecker.classExists("com.bytedance.sdk.openadsdk.TTFeedAd")
            && ClassChecker.classExists("com.bytedance.sdk.openadsdk.TTNativeAd")
            && ClassChecker.classExists("com.bytedance.sdk.openadsdk.TTNativeExpressAd")
            && ClassChecker.classExists("com.bytedance.sdk.openadsdk.TTInteractionAd");

    /**
     * The appName argument is not used, because initSdk reads the name from the context;
     * double-checked locking on the volatile flag keeps init to one run, after which only
     * getAdManager is called.
     */
    public static TTAdManager initAndGetAdManager(String appKey, String appName, Context context) {
        if (!sdkInitialized) {
            synchronized (ToutiaoSdkHelper.class) {
                if (!sdkInitialized) {
                    initSdk(context, appKey);
                    sdkInitialized = true;
                }
            }
        }
        return TTAdSdk.getAdManager();
    }

    private static void initSdk(Context context, String appKey) {
        // The config passes appKey as the app id, title bar theme 1, four direct-download network
        // types and the app's multi-process setting; init uses the application context.
        TTAdConfig.Builder builder = new TTAdConfig.Builder()
                .appId(appKey)
                .appName(AppUtils.getAppName(context))
                .titleBarTheme(1)
                .useTextureView(true)
                .allowShowNotify(true)
                .allowShowPageWhenScreenLock(true)
                .directDownloadNetworkType(4, 1, 5, 3)
                .supportMultiProcess(MultiProcessFlag.isMultiProcess());
        TTAdSdk.init(context.getApplicationContext(), builder.build());
    }

    /**
     * Calls initSdk directly, so it runs even if the flag is already set and leaves the flag
     * unchanged.
     */
    public static void initFromBackground(String appKey, Context context) {
        AdLogger.info("Start TT init from background process: " + sdkInitialized);
        initSdk(context, appKey);
    }

    public static boolean isAvailable() {
        return sdkAvailable;
    }
}
