/*
 * Loads the express native ad config once and hands it to every LoadCallback queued through
 * loadAd. Each loadAd queues its callback and schedules a task on a shared single-thread executor.
 * That task waits while another load is in progress (state 11), answers from cachedConfig when
 * state is 12, and otherwise starts a load through SplashConfigLoader with this object as its
 * callback. onSuccess and onError then set state, wake the waiting task through lock, and drain
 * the queue with success or error. Failures are counted so that repeated errors switch to failing
 * fast.
 */
package com.meizu.comm.core;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExpressNativeAdConfigProcessor implements LoadCallback<ConfigContainer> {
    private volatile ConcurrentLinkedQueue<LoadCallback<ConfigContainer>> callbacks;
    private volatile ConfigContainer cachedConfig;
    private volatile int failureCount;
    private String errorMessage;
    /**
     * 0 before any load, 11 while a load runs, 12 after a valid config, 13 after a failure.
     */
    private volatile int state;
    private final Object lock;
    /**
     * Set only when failureCount reaches exactly 3, so later failures do not move the fail-fast
     * window.
     */
    private long failureTime;
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public ExpressNativeAdConfigProcessor() {
        this.state = 0;
        this.failureCount = 0;
        this.lock = new Object();
        this.failureTime = 0L;
        this.callbacks = new ConcurrentLinkedQueue<>();
    }

    private void notifyCallbacks() {
        synchronized (this) {
            while (!this.callbacks.isEmpty()) {
                LoadCallback<ConfigContainer> cb = this.callbacks.poll();
                if (cb != null) {
                    cb.onSuccess(this.cachedConfig);
                }
            }

        }
    }

    private synchronized void recordFailure(String msg) {
        this.state = 13;
        this.errorMessage = msg;
        ++this.failureCount;
        if (this.failureCount == 3) {
            this.failureTime = System.currentTimeMillis();
        }

    }

    private void wakeWaiters() {
        synchronized (this.lock) {
            try {
                this.lock.notifyAll();
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
    }

    private void failAllCallbacks(int code, String msg) {
        synchronized (this) {
            while (!this.callbacks.isEmpty()) {
                LoadCallback<ConfigContainer> cb = this.callbacks.poll();
                if (cb != null) {
                    cb.onError(code, msg);
                }
            }

        }
    }

    private synchronized void resetFailures() {
        this.failureCount = 0;
        this.errorMessage = "";
        this.failureTime = 0L;
    }

    /**
     * Sets state to 13 through recordFailure, so the next loadAd either retries or, after three
     * failures, fails fast.
     */
    @Override
    public void onError(int code, String msg) {
        this.wakeWaiters();
        AdLogger.warn("MeiZuAds_ExpressNativeAdConfigProcessor", "Fail to loadAd ads config, error code is " + code + ", detail message is " + msg);
        this.recordFailure(msg);
        this.failAllCallbacks(code, msg);
    }

    public synchronized void loadAd(final LoadCallback<ConfigContainer> callback) {
        AdLogger.debug("MeiZuAds_ExpressNativeAdConfigProcessor", "Load config for unified native ads.");
        if (callback != null) {
            AdLogger.debug("MeiZuAds_ExpressNativeAdConfigProcessor", "Load config for unified native ads 2.");
            this.callbacks.add(callback);
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (ExpressNativeAdConfigProcessor.this.lock) {
                    // wait(5000) returns after notifyAll or five seconds, and the loop re-checks
                    // state, so the task stays blocked as long as state is 11.
                    while (ExpressNativeAdConfigProcessor.this.state == 11) {
                        try {
                            AdLogger.debug("MeiZuAds_ExpressNativeAdConfigProcessor", "Blocking current thread, waiting for loading completed.");
                            ExpressNativeAdConfigProcessor.this.lock.wait(5000L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (ExpressNativeAdConfigProcessor.this.state == 12) {
                    AdLogger.info("MeiZuAds_ExpressNativeAdConfigProcessor", "Load config success, go back 2.");
                    ExpressNativeAdConfigProcessor.this.notifyCallbacks();
                } else {
                    // After three failures, further loads fail fast for five minutes
                    if (ExpressNativeAdConfigProcessor.this.state == 13 && ExpressNativeAdConfigProcessor.this.failureCount >= 3) {
                        // Example: the third failure at time T sets failureTime. A load at T +
                        // 200000 ms fails all callbacks with 5001 and the stored message, while
                        // one at T + 300001 ms clears the count and loads again.
                        if (System.currentTimeMillis() - ExpressNativeAdConfigProcessor.this.failureTime <= 300000L) {
                            ExpressNativeAdConfigProcessor.this.failAllCallbacks(5001, ExpressNativeAdConfigProcessor.this.errorMessage);
                            return;
                        }

                        ExpressNativeAdConfigProcessor.this.resetFailures();
                    }

                    AdLogger.debug("MeiZuAds_ExpressNativeAdConfigProcessor", "Start to loadAd network ads config.");
                    // Set before loadConfig so that tasks queued behind this one block at the wait
                    // loop until onSuccess or onError moves the state on.
                    ExpressNativeAdConfigProcessor.this.state = 11;
                    SplashConfigLoader.getInstance().loadConfig(4, "", false, ExpressNativeAdConfigProcessor.this);
                }
            }
        });
    }

    @Override
    public void onSuccess(ConfigContainer responseBody) {
        // A valid config is cached and state is set to 12 before waiters are woken, so a task
        // woken by wakeWaiters takes the success branch.
        if (responseBody.isValid()) {
            AdLogger.debug("MeiZuAds_ExpressNativeAdConfigProcessor", "Load ads config success, go back.");
            this.cachedConfig = responseBody;
            this.state = 12;
            this.wakeWaiters();
            this.resetFailures();
            this.notifyCallbacks();
        } else {
            String detailMsg = "Network access successful, but data content invalid.";
            AdLogger.warn("MeiZuAds_ExpressNativeAdConfigProcessor", "Fail to loadAd ads config: " + detailMsg);
            // Counts as a failure just as onError does, so it adds toward the three-failure limit.
            this.recordFailure(detailMsg);
            this.wakeWaiters();
            this.failAllCallbacks(5001, detailMsg);
        }

    }
}
