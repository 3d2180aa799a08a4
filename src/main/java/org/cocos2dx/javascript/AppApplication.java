/*
 * At process start, creates the WeChat api that AppActivity.wxLogin sends through, fills
 * AdConstants with this app's ad ids, and then sets up NativeUtils, installs ZAdImpl as
 * NativeAdManager's implementation and runs its app init.
 */
package org.cocos2dx.javascript;

import android.app.Application;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import fun.brariza.sdk.NativeAdManager;
import fun.brariza.sdk.NativeUtils;
import fun.brariza.sdk.ad.AdConstants;
import fun.brariza.sdk.ad.impl.ZAdImpl;

/**
 * The app's Application: creates the WeChat api and sets up the ad layer with the app's ad ids.
 */
public class AppApplication extends Application {
    public static final String WX_APP_ID = "wx5a1b2c3d4e5f6a7b";
    public static IWXAPI api;

    @Override
    public void onCreate() {
        super.onCreate();
        api = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);

        AdConstants.MEIZU_APP_KEY = "mz-app-key-0001";
        AdConstants.MEIZU_SPLASH_AD_ID = "mz-splash-0001";
        AdConstants.MEIZU_INTERSTITIAL_AD_ID = "mz-inter-0001";
        AdConstants.MEIZU_REWARED_VIDEO_AD_ID = "mz-reward-0001";
        AdConstants.MEIZU_NATIVE_AD_ID = "mz-native-0001";
        AdConstants.MEIZU_BANNER_AD_ID = "mz-banner-0001";
        // Lets AppActivity's onPause arm a splash for the next resume whenever the pause was not
        // the app's own.
        AdConstants.SHOW_SPLASH_IN_RESUME = true;

        // The ad ids are set above before the ad layer starts here, so its first requests already
        // have them.
        NativeUtils.init(this);
        NativeAdManager.setInstance(new ZAdImpl());
        NativeAdManager.appInit(this);
    }
}
