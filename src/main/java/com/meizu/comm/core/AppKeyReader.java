/*
 * Looks up the app key first in the shared cache and then in the manifest meta-data under the same
 * name, returning an empty string when neither yields a value or an exception is thrown.
 */
package com.meizu.comm.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppKeyReader {
    /**
     * Returns the app key
     */
    public static String getAppKey(Context context) {
        try {
            String cachedKey = AppCache.getInstance().getString("TT_ADS_APP_KEY");
            if (!StringUtils.isBlank(cachedKey)) {
                return cachedKey;
            } else {
                PackageManager pm = context.getPackageManager();
                if (pm != null) {
                    ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    if (ai.metaData != null) {
                        // Bundle.getInt returns the -1 default both when the entry is absent and
                        // when it is stored as a string, so a negative value sends the lookup to
                        // getString; an integer key such as 5001121 comes back as "5001121".
                        long dataFromMetaData = ai.metaData.getInt("TT_ADS_APP_KEY", -1);
                        if (dataFromMetaData < 0) {
                            return ai.metaData.getString("TT_ADS_APP_KEY");
                        } else {
                            return dataFromMetaData + "";
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
