/*
 * Debug settings: a flag file under external storage that turns on AdLogger output, and the device
 * identifier the session id is built from.
 */
package com.meizu.comm.core;

import android.content.Context;

public final class DebugConfig {
    public static final String DEBUG_FLAG_FILE = "mz_ads_debug";
    private static final DebugConfig instance = new DebugConfig();

    private DebugConfig() {
    }

    public static DebugConfig getInstance() {
        return instance;
    }

    public String getIdentifier(Context context) {
        return DeviceInfoUtils.getAndroidId(context);
    }
}
