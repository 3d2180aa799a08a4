/*
 * The SDK's entry point: init starts the ad SDK for the app key and reports to the InitCallback;
 * AdSdkInitializer does the work.
 */
package com.meizu.ads;

import android.content.Context;

import com.meizu.comm.core.AdSdkInitializer;

public final class AdSDK {

    private AdSDK() {
    }

    public static void init(Context context, String appId, InitCallback callback) {
        AdSdkInitializer.getInstance().init(context, appId, callback);
    }

    public interface InitCallback {

        void onSuccess();

        void onError(int code, String message);
    }
}
