/*
 * Process-wide entry point for splash ads. init stores the host views and the caller's listener,
 * then loads the splash config under a 4800 ms timeout. On a valid config it builds a
 * SplashAdDispatcher on the main thread, whose results come back through SplashCallback to the
 * stored listeners. The config timeout and both config callbacks share configLoaded and
 * configTimedOut, and each drops itself when the other got there first. The host's resume, pause
 * and stop hooks set resumed, paused and finishState, which decide whether a dismissal is reported
 * at once or on the next resume.
 */
package com.meizu.comm.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.MainThread;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.meizu.ads.splash.SplashAdListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Singleton built lazily under a class lock; release nulls the field so the next getInstance
 * creates a fresh object.
 */
@SuppressWarnings("WeakerAccess")
public final class SplashAdStrategy {

    private static final String TAG = "SampleSdk_SplashAdStrategy";

    @SuppressLint("StaticFieldLeak") private static SplashAdStrategy instance;

    /**
     * Latest placement id from init; a later init overwrites it, while listeners keeps one entry
     * per id.
     */
    @SuppressWarnings("FieldCanBeLocal") private String blockId;

    private AtomicBoolean started = new AtomicBoolean();

    private ConfigContainer config;

    private ViewGroup splashContainer;
    private View splashView;
    private Activity activity;
    private ConfigTimeout timeoutTask;
    /**
     * SplashCallback for the current placement, passed to each new dispatcher.
     */
    private SplashCallback adListener;
    private SplashAdDispatcher dispatcher;
    /**
     * -1 means no pending dismissal. A value >= 0 is a dismissal state kept while the activity was
     * not resumed, so onResume can deliver it.
     */
    private int finishState = -1;
    private boolean resumed = true;
    /**
     * Set only by markActivityStopped and cleared by release; combined with resumed == false it
     * marks a return after the host stopped.
     */
    private boolean paused = false;
    private AtomicBoolean configLoaded = new AtomicBoolean(false);
    private AtomicBoolean configTimedOut = new AtomicBoolean(false);

    /**
     * Caller listeners keyed by placement id; a second init with the same id replaces the earlier
     * listener.
     */
    private Map<String, SplashAdListener> listeners;

    private long requestStartNanos = 0;

    private Handler mainHandler;

    private ViewGroup overlayContainer;

    private SplashAdStrategy() {
        this.listeners = new HashMap<>();
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    public static SplashAdStrategy getInstance() {
        if (instance == null) {
            synchronized (SplashAdStrategy.class) {
                if (instance == null) {
                    instance = new SplashAdStrategy();
                }
            }
        }

        return instance;
    }

    private void cancelTimeoutTask() {
        if (timeoutTask != null) {
            mainHandler.removeCallbacks(timeoutTask);
            timeoutTask = null;
        }
    }

    private void startTimeoutTask() {
        cancelTimeoutTask();
        timeoutTask = new ConfigTimeout();
        mainHandler.postDelayed(timeoutTask, 48 * 100);
    }

    @SuppressWarnings("Convert2Lambda")
    private void loadConfig() {
        // 加载超时任务
        startTimeoutTask();

        requestStartNanos = System.nanoTime();

        SplashConfigLoader.getInstance().loadConfig(1, this.blockId, true, new LoadCallback<ConfigContainer>() {
            @Override
            public void onError(int error, String msg) {

                AdLogger.verbose(TAG, "Load splash AD config time--> " + elapsedSeconds() + "s");

                // A response after the timeout fired is dropped, because the timeout has already
                // notified the listeners.
                if (configTimedOut.get()) {
                    return;
                }

                // Marking loaded before cancelling also stops a timeout that runs in between from
                // reporting.
                configLoaded.set(true);

                cancelTimeoutTask();

                Log.e("sample_mob_tag", "Load splash ad config failure.");

                // Every registered listener receives the error, not only the one for the current
                // id.
                MainThreadPoster.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Set<String> keys = listeners.keySet();
                        for (String key : keys) {
                            SplashAdListener value = listeners.get(key);
                            if (value != null) {
                                value.onAdError(200103, "Load splash ad configs failure.");
                            }
                        }
                    }
                });
            }

            @Override
            public void onSuccess(ConfigContainer data) {

                AdLogger.verbose(TAG, "Load splash AD config completed, time--> " + elapsedSeconds() + "s");

                AdLogger.verbose(TAG, "Load splash AD config overtime loadAd config:  " + configTimedOut);

                if (configTimedOut.get()) {
                    return;
                }

                configLoaded.set(true);

                cancelTimeoutTask();

                Log.d("sample_mob_tag", "Load splash ads config success.");

                if (data.isValid()) {
                    config = data;
                    // Clears any dismissal state left over from an earlier request.
                    finishState = -1;
                    MainThreadPoster.post(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the main thread because start adds views. activity,
                            // splashContainer and splashView are read when this runs, not when the
                            // response arrived.
                            dispatcher = new SplashAdDispatcher(config);
                            dispatcher.start(activity, splashContainer, splashView, blockId, adListener);
                        }
                    });
                } else {
                    MainThreadPoster.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Set<String> keys = listeners.keySet();
                            for (String key : keys) {
                                SplashAdListener value = listeners.get(key);
                                if (value != null) {
                                    value.onAdError(200104, "Splash AD config returned, but not valid.");
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Seconds since the last loadConfig. For example, 2,500,000,000 ns divided by 1e9 gives 2.5 s;
     * SplashCallback logs ad duration from this same start.
     */
    private float elapsedSeconds() {
        return (System.nanoTime() - this.requestStartNanos) / 1E09F;
    }

    /**
     * Synchronized so overlapping calls do not interleave their field writes. Each call registers
     * the listener and the activity, replaces the callback and starts a new config load; the
     * previous dispatcher stays until a valid config replaces it.
     */
    public synchronized void init(Activity activity,
                                  ViewGroup container,
                                  View splashView,
                                  String blockId,
                                  SplashAdListener listener) {

        AdLogger.info(TAG, "Version: " + SdkInfo.getVersion() + ", productName: SplashAd");
        AdLogger.info(TAG, "----------SplashAd INIT----------");

        AdLogger.debug(TAG, "Platform list : " + InterstitialPlatformManager.getInstance().getEnabledPlatforms());

        this.listeners.put(blockId, listener);

        this.activity = activity;
        this.splashContainer = container;
        this.splashView = splashView;
        this.blockId = blockId;

        this.adListener = new SplashCallback(blockId);

        ActivityLifecycleMonitor.getInstance().registerSplashActivity(activity);

        // 加载配置
        loadConfig();

        if (!this.started.get()) {
            this.started.set(true);
        }
    }

    public void onResume() {
        boolean dismissAd = false;
        // True after a stop followed by a pause, or when a dismissal is pending. Every listener
        // then gets onAdClosed with the pending state, or 1 if none. For example, a dismissal with
        // state 2 while in the background leads to onAdClosed(2) here, then onDismiss on the
        // adapter.
        if ((paused && !resumed) || finishState >= 0) {
            AdLogger.info(TAG, "Splash activity onResume twice or more. call onAdClosed");
            Set<String> keys = listeners.keySet();
            for (String key : keys) {
                SplashAdListener listener = listeners.get(key);
                if (listener != null) {
                    listener.onAdClosed(finishState >= 0 ? finishState : 1);
                }
            }
            dismissAd = true;
        }
        resumed = true;
        if (dispatcher != null) {
            BaseSplashAdapter platform = dispatcher.getSelectedPlatform();
            if (platform != null) {
                platform.onPause();

                if (dismissAd) {
                    platform.onDismiss();
                }
            }
        }
    }

    /**
     * Clears resumed, so a dismissal arriving now stays in finishState, and cancels the selected
     * adapter.
     */
    public void onPause() {
        resumed = false;
        if (dispatcher != null) {
            BaseSplashAdapter platform = dispatcher.getSelectedPlatform();
            if (platform != null) {
                platform.cancel();
            }
        }
    }

    /**
     * Sets the flag that, together with resumed == false, makes the next onResume report a close.
     */
    public void markActivityStopped() {
        this.paused = true;
    }

    /**
     * Drops host references, destroys the selected adapter, clears the cached type-1 config and
     * all listeners, and nulls the singleton. Runnables still queued find an empty map and deliver
     * nothing.
     */
    public void release() {
        cancelTimeoutTask();
        // A config that arrives after release is dropped like a late one.
        configTimedOut.set(true);

        resumed = true;
        paused = false;

        activity = null;
        splashContainer = null;
        splashView = null;

        if (overlayContainer != null) {
            overlayContainer.removeAllViews();
            overlayContainer = null;
        }

        if (dispatcher != null) {
            BaseSplashAdapter selectedPlatform = dispatcher.getSelectedPlatform();
            if (selectedPlatform != null) {
                selectedPlatform.destroy();
            }
            dispatcher = null;
        }
        SplashConfigLoader.getInstance().clearConfig(1);

        this.listeners.clear();

        instance = null;
    }

    /**
     * Same as release.
     */
    public void destroy() {
        release();
    }

    @MainThread
    class ConfigTimeout implements Runnable {

        @Override
        public void run() {
            AdLogger.debug(TAG, "The config request countdown is finish, the config is OK? " + configLoaded.get());
            if (!configLoaded.get()) {
                configTimedOut.set(true);
                Log.e("sample_mob_tag", "Load splash ads config timeout.");

                Set<String> keys = listeners.keySet();
                for (String key : keys) {
                    SplashAdListener value = listeners.get(key);
                    if (value != null) {
                        value.onAdError(200105, "Load splash ads config timeout.");
                    }
                }
            }
        }
    }

    /**
     * Outer listener handed to the dispatcher. It posts every forwarded event to the UI thread and
     * looks up the caller's listener by the blockId captured at construction when the post runs.
     */
    class SplashCallback implements PlatformAdListener {
        private String blockId;

        SplashCallback(String blockId) {
            this.blockId = blockId;
        }

        @Override
        public void onTick(final long millisUntilFinished) {
            MainThreadPoster.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SplashAdListener listener = listeners.get(SplashCallback.this.blockId);
                    if (listener != null) {
                        listener.onTick(millisUntilFinished);
                    }
                }
            });
        }

        /**
         * Not forwarded; showing is handled by the dispatcher's own callback.
         */
        @Override
        public void onPlatformChosen(String blockId) {
        }

        @Override
        public void onAdDismissed(String blockId, final int finishState) {
            AdLogger.info(TAG, "The splash ad lasts " + elapsedSeconds() + "s.");
            AdLogger.debug(TAG, "The splash view will be dismissed. " + resumed);
            AdLogger.debug(TAG, "onAdsDismissed FinishState:" + finishState);
            // Stored first. When resumed, it is delivered now and reset to -1; otherwise it stays
            // pending. For example, state 0 while paused is still >= 0, so onResume reports it.
            SplashAdStrategy.this.finishState = finishState;

            if (resumed) {
                SplashAdStrategy.this.finishState = -1;
                AdLogger.info(TAG, "User's callback #onAdsDismissed is invoked.");
                MainThreadPoster.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SplashAdListener listener = listeners.get(SplashCallback.this.blockId);
                        if (listener != null) {
                            listener.onAdClosed(finishState);
                        }
                    }
                });
            }
        }

        @Override
        public void onAdFailure(String blockId, final int error, final String msg) {
            AdLogger.info(TAG, "The splash ad lasts " + elapsedSeconds() + " s.");
            AdLogger.warn(TAG, "onAdsFailure [ourBlockId=" + blockId + ",error=" + error + "] msg:" + msg);
            // Clears any pending dismissal before reporting the error.
            finishState = -1;
            MainThreadPoster.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SplashAdListener listener = listeners.get(SplashCallback.this.blockId);
                    if (listener != null) {
                        listener.onAdError(error, msg);
                    }
                }
            });
        }

        @Override
        public void onAdReady(String blockId) {
            AdLogger.info(TAG, "onAdsReady " + blockId);
            MainThreadPoster.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SplashAdListener listener = listeners.get(SplashCallback.this.blockId);
                    if (listener != null) {
                        listener.onAdLoaded();
                    }
                }
            });
        }

        @Override
        public void onAdPresent(String blockId) {
            AdLogger.info(TAG, "onAdsPresent " + blockId);
            MainThreadPoster.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SplashAdListener listener = listeners.get(SplashCallback.this.blockId);
                    if (listener != null) {
                        listener.onAdShow();
                    }
                }
            });
        }

        @Override
        public void onAdClicked(String blockId) {
            AdLogger.info(TAG, "onAdsClick " + blockId);
            MainThreadPoster.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SplashAdListener listener = listeners.get(SplashCallback.this.blockId);
                    if (listener != null) {
                        listener.onAdClicked();
                    }
                }
            });
        }
    }
}
