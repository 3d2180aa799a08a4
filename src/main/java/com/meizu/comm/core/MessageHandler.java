package com.meizu.comm.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A Handler that hands each message to its Callback on the handler's looper.
 */
class MessageHandler extends Handler {
    private Callback callback;

    interface Callback {
        void handleMessage(Message msg);
    }

    MessageHandler(Looper looper, Callback callback) {
        super(looper);
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        callback.handleMessage(msg);
    }
}
