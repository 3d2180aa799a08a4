/*
 * Receives an ErrorInfo when an operation reports failure.
 */
package com.meizu.comm.core;

public interface ErrorCallback {
    void onError(ErrorInfo error);
}
