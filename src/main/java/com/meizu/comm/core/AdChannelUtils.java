/*
 * Reads the ADS_CHANNEL_ID value from the app's manifest meta-data. It returns the literal
 * "DEFAULT" when the context is null, when the lookup throws, or when no non-empty value is found.
 */
package com.meizu.comm.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * 获取广告渠道号。
 */
public class AdChannelUtils {
    /**
     * 从包中AndroidMainfest.xml中获取分发商。
     *
     * @param context Context
     * @return 分发商
     */
    public static String getChannelId(Context context) {
        if (context != null) {
            String meta = "";
            if (TextUtils.isEmpty(meta)) {
                try {
                    PackageManager pm = context.getPackageManager();
                    if (pm != null) {
                        ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                        if (appInfo.metaData != null) {
                            // Bundle.getString yields null when the key is absent or holds a
                            // non-string value, and the emptiness check below turns that into
                            // "DEFAULT".
                            meta = appInfo.metaData.getString("ADS_CHANNEL_ID");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (TextUtils.isEmpty(meta)) {
                return "DEFAULT";
            }
            return meta;
        }
        return "DEFAULT";
    }
}
