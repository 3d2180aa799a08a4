package com.meizu.comm.core;

/**
 * The ad SDK's own version.
 */
public final class SdkInfo {
    private static final String VERSION = "1.0.0";

    public static String getVersion() {
        return VERSION;
    }
}
