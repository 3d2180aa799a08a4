/*
 * Provides a holder-based singleton that starts the Sigmob WindAds SDK, plus a static check that
 * its rewarded-video and splash request classes exist, caching only a true result.
 */
package com.meizu.comm.core;

import android.app.Application;

import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;

public class SigmobSdkHelper {
    /**
     * The JVM creates the instance when the holder is first touched, on the first getInstance
     * call, without explicit locking.
     */
    static final class InstanceHolder {
        private static final SigmobSdkHelper instance = new SigmobSdkHelper();
    }

    private SigmobSdkHelper() {}

    public static SigmobSdkHelper getInstance() {
        return InstanceHolder.instance;
    }

    private static volatile boolean sdkAvailable;

    public static boolean isAvailable() {
        if (sdkAvailable) {
            return true;
        }
        synchronized (SigmobSdkHelper.class) {
            if (sdkAvailable) {
                return true;
            }
            sdkAvailable = ClassChecker.classExists("com.sigmob.windad.rewardedVideo.WindRewardedVideoAd")
                    && ClassChecker.classExists("com.sigmob.windad.Splash.WindSplashAdRequest");
            return sdkAvailable;
        }
    }

    public void initSdk(Application app, String appId, String appKey) {
        // No flag guards this, so each call starts the SDK again; any Throwable, such as a missing
        // class, is printed and swallowed.
        try {
            WindAds ads = WindAds.sharedAds();
            WindAdOptions options = new WindAdOptions(appId, appKey);
            ads.startWithOptions(app, options);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
