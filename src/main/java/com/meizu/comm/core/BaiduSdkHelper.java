/*
 * Holds the Baidu SDK setup: a lazily created singleton that applies HTTPS support and the app id
 * once, and a static check that the needed Baidu classes and the bdxadsdk.jar asset are present. A
 * positive availability result is cached; a negative one is rechecked on each call.
 */
package com.meizu.comm.core;

import android.content.Context;

import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdView;

public class BaiduSdkHelper {
    private volatile boolean sdkInitialized;
    private static BaiduSdkHelper instance;
    private static volatile boolean sdkAvailable;

    private BaiduSdkHelper() {
    }

    public static BaiduSdkHelper getInstance() {
        if (instance == null) {
            synchronized (BaiduSdkHelper.class) {
                if (instance == null) {
                    instance = new BaiduSdkHelper();
                }
            }
        }
        return instance;
    }

    public static boolean isAvailable(Context context) {
        if (sdkAvailable) {
            return true;
        }
        synchronized (BaiduSdkHelper.class) {
            if (sdkAvailable) {
                return true;
            }
            sdkAvailable = ClassChecker.classExists("com.baidu.mobads.rewardvideo.RewardVideoAd")
                    && ClassChecker.classExists("com.baidu.mobads.AdView")
                    && ClassChecker.classExists("com.baidu.mobad.feeds.BaiduNative")
                    && ClassChecker.classExists("com.baidu.mobads.InterstitialAd")
                    && ClassChecker.classExists("com.baidu.mobads.SplashAd");
            if (context != null) {
                // Without a context the asset is not checked, so the class checks alone can make
                // the cached result true.
                sdkAvailable = sdkAvailable && DisplayUtils.isAssetExists(context, "bdxadsdk.jar");
            }
            return sdkAvailable;
        }
    }

    public void initSdk(Context context, String appKey) {
        // Only the first call applies settings; a later call with a different appKey leaves the
        // first one in place.
        if (!sdkInitialized) {
            AdSettings.setSupportHttps(true);
            AdView.setAppSid(context, appKey);
            sdkInitialized = true;
        }

    }

}
