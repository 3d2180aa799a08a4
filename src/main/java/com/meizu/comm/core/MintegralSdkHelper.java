/*
 * Lazily creates a singleton that initializes the Mintegral SDK from an app id and key, and
 * statically checks that its core and native classes are present, caching only a true result.
 * initSdk reports onSuccess on the first successful init and on every later call, and reports
 * failure only when the SDK throws.
 */
package com.meizu.comm.core;

import android.content.Context;

import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.MIntegralSDKFactory;

import java.util.Map;

public class MintegralSdkHelper {
    private boolean sdkInitialized;
    private static MintegralSdkHelper instance;
    private static volatile boolean sdkAvailable;

    private MintegralSdkHelper() {
    }

    public static MintegralSdkHelper getInstance() {
        if (instance == null) {
            synchronized (MintegralSdkHelper.class) {
                if (instance == null) {
                    instance = new MintegralSdkHelper();
                }
            }
        }
        return instance;
    }

    public static boolean isAvailable() {
        if (sdkAvailable) {
            return true;
        }
        synchronized (MintegralSdkHelper.class) {
            if (sdkAvailable) {
                return true;
            }
            sdkAvailable = ClassChecker.classExists("com.mintegral.msdk.MIntegralSDK")
                    && ClassChecker.classExists("com.mintegral.msdk.out.NativeListener")
                    && ClassChecker.classExists("com.mintegral.msdk.out.Campaign")
                    && ClassChecker.classExists("com.mintegral.msdk.nativex.view.MTGMediaView");
            return sdkAvailable;
        }
    }

    public void initSdk(Context context, String appId, String appKey, SdkInitCallback callback) {
        // Once the flag is set, init is skipped and the callback gets onSuccess straight away.
        if (!sdkInitialized) {
            try {
                MIntegralSDK mIntegralSDK = MIntegralSDKFactory.getMIntegralSDK();
                Map<String, String> configuration = mIntegralSDK.getMTGConfigurationMap(appId, appKey);
                mIntegralSDK.init(configuration, context);

                sdkInitialized = true;
            } catch (Exception e) {
                // On failure the flag stays false, so the next call tries init again; the return
                // keeps onSuccess from also firing.
                if (callback != null) {
                    callback.onFailure(-1, "Mintegral SDK 初始化失败!");
                }
                return;
            }
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
