/*
 * Reads the app's label and package name from a Context.
 */
package com.meizu.comm.core;

import android.content.Context;

public class AppUtils {

    /**
     * Returns the application's label.
     */
    public static String getAppName(Context context) {
        try {
            return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
        } catch (Exception e) {
            // If reading the label fails for any reason, the caller gets an empty string rather
            // than an exception.
            return "";
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
