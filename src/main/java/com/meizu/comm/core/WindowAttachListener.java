/*
 * Callbacks the closeable banner layout calls after it attaches to or detaches from a window.
 */
package com.meizu.comm.core;

public interface WindowAttachListener {
    void onAttached();
    void onDetached();
}
