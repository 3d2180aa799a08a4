/*
 * Runs work on the main thread: post always queues it on the main looper, runOnUiThread runs it at
 * once when already on the main thread and queues it otherwise.
 */
package com.meizu.comm.core;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadPoster {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        handler.post(runnable);
    }

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }
}
