/*
 * Reports whether the Altavel ad classes are on the classpath and, when a context is given,
 * whether the close and sound image assets ship with the app. Only a true result is cached, so a
 * false result is recomputed on every call.
 */
package com.meizu.comm.core;

import android.content.Context;

public class AltavelAdHelper {

    private static volatile boolean sdkAvailable;

    public static boolean isAvailable(Context context) {
        if (sdkAvailable) {
            return true;
        }
        synchronized (AltavelAdHelper.class) {
            if (sdkAvailable) {
                return true;
            }
            sdkAvailable = ClassChecker.classExists("com.altavel.adsdk.AdView")
                    && ClassChecker.classExists("com.altavel.adsdk.InterstitialAd")
                    && ClassChecker.classExists("com.altavel.adsdk.AdNative")
                    && ClassChecker.classExists("com.altavel.adsdk.VideoAd");
            // With a null context the asset check is skipped, so a true result can be cached from
            // the class checks alone.
            if (context != null) {
                sdkAvailable = sdkAvailable && DisplayUtils.isAssetExists(context, "uniplayad_close.png")
                        && DisplayUtils.isAssetExists(context, "uniplayad_sound.png");
            }
            return sdkAvailable;
        }
    }
}
