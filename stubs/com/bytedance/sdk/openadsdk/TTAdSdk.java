// Stand-in for the Toutiao ad SDK's TTAdSdk: init always succeeds (also when called again) and the
// manager makes stand-in ad loaders.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static final TTAdManager MANAGER = StandInAdNative::new;

    public static void init(Context context, TTAdConfig config) {
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
