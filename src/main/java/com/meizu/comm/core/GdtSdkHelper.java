/*
 * Initializes the GDT SDK once per process and checks that its rewarded, banner, interstitial,
 * splash and native classes load. Both flags use double-checked locking on the class, so
 * concurrent callers run initWith at most once and cache only a true availability result.
 */
package com.meizu.comm.core;

import android.content.Context;
import android.support.annotation.MainThread;

import com.meizu.ads.cfg.MultiProcessFlag;
import com.qq.e.comm.managers.GDTADManager;

public class GdtSdkHelper {
    private static volatile boolean sdkInitialized;
    private static volatile boolean sdkAvailable;

    @MainThread
    public static void initSdk(Context context, String gdtAppId) {
        if (sdkInitialized) return;
        synchronized (GdtSdkHelper.class) {
            if (sdkInitialized) return;

            // The app's multi-process setting is copied into the SDK's own flag before initWith so
            // the SDK starts with it.
            com.qq.e.ads.cfg.MultiProcessFlag.setMultiProcess(MultiProcessFlag.isMultiProcess());
            GDTADManager.getInstance().initWith(context.getApplicationContext(), gdtAppId);
            sdkInitialized = true;
        }
    }

    /**
     * The context argument is not used; only class presence decides the result.
     */
    public static boolean isAvailable(Context context) {
        if (sdkAvailable) {
            return true;
        }
        synchronized (GdtSdkHelper.class) {
            if (sdkAvailable) {
                return true;
            }
            sdkAvailable = ClassChecker.classExists("com.qq.e.ads.rewardvideo.RewardVideoAD")
                    && ClassChecker.classExists("com.qq.e.ads.banner2.UnifiedBannerView")
                    && ClassChecker.classExists("com.qq.e.ads.interstitial2.UnifiedInterstitialAD")
                    && ClassChecker.classExists("com.qq.e.ads.splash.SplashAD")
                    && ClassChecker.classExists("com.qq.e.ads.nativ.NativeUnifiedAD");
            return sdkAvailable;
        }
    }
}
