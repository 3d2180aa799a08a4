/*
 * Gives static methods that forward each ad request to one swappable ZAdInterface, and keeps ad
 * state that other code shares. instance starts as DummyAdImpl, and setInstance never leaves it
 * null, so the forwarding calls always have a target. appInit and preInit store the Application
 * and the Activity before they forward, so callers should run them before the show methods.
 * showRewardedVideo and showFullscreenAd set pausedBySplash and clear showSplashNextResume.
 */
package fun.brariza.sdk;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import fun.brariza.sdk.ad.DummyAdImpl;
import fun.brariza.sdk.ad.ZAdInterface;

public class NativeAdManager {
    /**
     * setInstance replaces this; passing null there restores the dummy.
     */
    public static ZAdInterface instance = new DummyAdImpl();
    public static Application application = null;

    public static Activity activity = null;

    /**
     * Both ids are empty until set. The setters ignore null or empty input, so once an id is set
     * it cannot be cleared back to "".
     */
    public static String uniqueAdId = "";
    public static String openId = "";

    public static void appInit(Application application) {
        NativeAdManager.application = application;
        instance.appInit(application);
    }

    public static void preInit(Activity activity) {
        NativeAdManager.activity = activity;
        instance.preInit(activity);
    }

    /**
     * Unlike appInit and preInit, this stores nothing and only forwards the call.
     */
    public static void init(Activity activity) {
        instance.init(activity);
    }

    public static void setInstance(ZAdInterface instance) {
        if (instance == null) {
            //默认是空的实现
            NativeAdManager.instance = new DummyAdImpl();
        } else {
            NativeAdManager.instance = instance;
        }
    }

    public static void setUniqueAdId(String _uniqueAdId) {
        ZLog.log("Native setUniqueAdId: " + _uniqueAdId);
        if (!TextUtils.isEmpty(_uniqueAdId)) {
            NativeAdManager.uniqueAdId = _uniqueAdId;
        }
    }

    public static void setOpenId(String _openId) {
        ZLog.log("Native setOpenId: " + _openId);
        if (!TextUtils.isEmpty(_openId)) {
            NativeAdManager.openId = _openId;
        }
    }


    /**
     * Both flags are public. In this class only showRewardedVideo and showFullscreenAd write them,
     * and no method here reads them.
     */
    public static boolean showSplashNextResume = false;
    public static boolean pausedBySplash = false;


    public static boolean rewardVideoReady() {
        ZLog.log("Native static rewardVideoReady()");
        return instance.rewardVideoReady();
    }


    public static void showRewardedVideo() {
        // The empty placement is passed on unchanged to the implementation.
        showRewardedVideo("");
    }

    public static void showRewardedVideo(String placement) {
        ZLog.log("Native static showRewardedVideo("+placement+")");
        instance.showRewardedVideo(placement);
        // The flags are set after the forward call, whether or not the implementation actually
        // shows an ad.
        pausedBySplash = true;
        showSplashNextResume = false;
    }

    public static void showBanner() {
        ZLog.log("Native static showBanner()");
        instance.showBanner();
    }

    public static void showBannerNoDelay() {
        ZLog.log("Native static showBannerNoDelay()");
        instance.showBannerNoDelay();
    }

    public static void closeBanner() {
        ZLog.log("Native static closeBanner()");
        instance.closeBanner();
    }

    public static void showInterstitial() {
        ZLog.log("Native static showInterstitial()");
        instance.showInterstitial();
    }

    public static void showInterstitialNoDelay() {
        ZLog.log("Native static showInterstitialNoDelay()");
        instance.showInterstitialNoDelay();
    }

    public static void closeInterstitial() {
        ZLog.log("Native static closeInterstitial()");
        instance.closeInterstitial();
    }

    public static void showNative() {
        // The position defaults to 0.
        showNative(0);
    }

    public static void showNative(int position) {
        ZLog.log("Native static showNative()");
        instance.showNative(position);
    }

    public static void showNative(float x, float y) {
        ZLog.log("Native static showNative()");
        instance.showNative(x, y);
    }

    public static void closeNative() {
        ZLog.log("Native static closeNative()");
        instance.closeNative();
    }

    public static void showFullscreenAd() {
        ZLog.log("Native static showFullscreenAd()");
        instance.showFullscreenAd();
        pausedBySplash = true;
        showSplashNextResume = false;
    }

}
