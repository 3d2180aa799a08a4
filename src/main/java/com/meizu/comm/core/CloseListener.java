/*
 * Callback the closeable banner layout calls when its close button is clicked.
 */
package com.meizu.comm.core;

interface CloseListener {
    void onClose();
}
