/*
 * Logs error messages unconditionally under a fixed tag, unlike AdLogger, which first checks for a
 * flag file.
 */
package com.meizu.comm.core;

import android.util.Log;

public class MobLogger {

    public static void error(String msg) {
        Log.e("acme_mob_tag", msg);
    }
}
