package com.meizu.comm.core;

/**
 * Told by a native ad view whether binding its data succeeded.
 */
interface RenderListener {
    void onRenderSuccess();

    void onRenderFail(int code, String msg);
}
