/*
 * Counts down on its own thread: onTick with the time left, from millisInFuture and then every
 * interval, and onFinish once the time is up. quit() stops it.
 */
package com.meizu.comm.core;

import android.os.Handler;
import android.os.HandlerThread;

public class CountDownThread extends HandlerThread {
    private final long millisInFuture;
    private final long interval;
    private final CountDownListener listener;

    public CountDownThread(long millisInFuture, long interval, CountDownListener listener) {
        super("CountDownThread");
        this.millisInFuture = millisInFuture;
        this.interval = interval;
        this.listener = listener;
    }

    @Override
    protected void onLooperPrepared() {
        final Handler handler = new Handler(getLooper());
        handler.post(new Runnable() {
            private long millisLeft = millisInFuture;

            @Override
            public void run() {
                if (millisLeft <= 0) {
                    listener.onFinish();
                    quit();
                    return;
                }
                long delay = Math.min(interval, millisLeft);
                listener.onTick(millisLeft);
                millisLeft -= delay;
                handler.postDelayed(this, delay);
            }
        });
    }

    public interface CountDownListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }
}
