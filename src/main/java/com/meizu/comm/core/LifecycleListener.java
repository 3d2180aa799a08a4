/*
 * Callback pair for being told when something starts and when it stops.
 */
package com.meizu.comm.core;

/**
 * 生命周期监听接口
 */
public interface LifecycleListener {

    void onStart();

    void onStop();
}
