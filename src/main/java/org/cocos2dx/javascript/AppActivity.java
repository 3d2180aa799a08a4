package org.cocos2dx.javascript;

import android.os.Bundle;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.cocos2dx.lib.Cocos2dxActivity;

import fun.brariza.sdk.NativeAdManager;
import fun.brariza.sdk.NativeUtils;
import fun.brariza.sdk.ad.AdConstants;

/**
 * The game's launcher Activity: hands itself to the ad layer, shows the splash when the game comes
 * back from the background, and starts WeChat login for the game.
 */
public class AppActivity extends Cocos2dxActivity {
    public static AppActivity that;
    public static String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        that = this;
        NativeUtils.registerActivity(this);
        NativeAdManager.preInit(this);
        NativeAdManager.init(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (NativeAdManager.pausedBySplash) { // the app's own pause: a splash or a full-screen ad
            NativeAdManager.pausedBySplash = false;
        } else if (AdConstants.SHOW_SPLASH_IN_RESUME) {
            NativeAdManager.showSplashNextResume = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (NativeAdManager.showSplashNextResume) {
            NativeAdManager.showSplashNextResume = false;
            NativeAdManager.pausedBySplash = true;
            NativeAdManager.instance.jumpToSplash();
        }
    }

    /**
     * Called by the game's JS with the player token; WeChat answers through WXEntryActivity.
     */
    public static void wxLogin(String playerToken) {
        token = playerToken;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "bsjs_login";
        AppApplication.api.sendReq(req);
    }
}
