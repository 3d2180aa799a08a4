/*
 * Wraps one private preferences file behind static getters and setters; init opens the file once.
 * Before init, every write is dropped without notice and reads return defaults.
 */
package com.meizu.comm.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

/**
 * @hide
 */
public final class SharedPrefsHelper {
    private static SharedPreferences prefs;

    /**
     * Double-checked so that concurrent first calls open the file only once. Later calls, even
     * with another context, change nothing.
     */
    public static void init(@NonNull Context context) {
        if (prefs == null) {
            synchronized (SharedPrefsHelper.class) {
                if (prefs == null) {
                    prefs = context.getSharedPreferences("MZYLAds", Context.MODE_PRIVATE);
                }
            }
        }
    }

    public static void putInt(String key, int value) {
        // commit writes synchronously on the calling thread, unlike apply.
        if (prefs != null)
            prefs.edit().putInt(key, value).commit();
    }

    public static void putString(String key, String value) {
        if (prefs != null)
            prefs.edit().putString(key, value).commit();
    }

    public static int getInt(String key) {
        int val = 0;
        if (prefs != null) {
            val = prefs.getInt(key, 0);
        }
        return val;
    }

    public static String getString(String key) {
        // Before init this returns null; after init a missing key returns "". Callers must handle
        // both.
        String val = null;
        if (prefs != null) {
            val = prefs.getString(key, "");
        }
        return val;
    }

    public static void remove(String key) {
        if (prefs != null)
            prefs.edit().remove(key).commit();
    }
}
