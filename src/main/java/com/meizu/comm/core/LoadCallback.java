package com.meizu.comm.core;

public interface LoadCallback<T> {
    /**
     * Called when loading fails.
     */
    void onError(int errorCode, String message);

    /**
     * Called with the loaded result.
     */
    void onSuccess(T result);
}
