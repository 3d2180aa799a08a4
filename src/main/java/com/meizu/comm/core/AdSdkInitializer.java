/*
 * Runs the ad SDK's one-time startup and tracks whether the app is in the foreground, as a single
 * shared instance. init performs the setup steps in a fixed order and registers this object as a
 * lifecycle listener, so that onStart and onStop are called as the app changes state. onStop
 * starts a 60-second countdown. If the countdown finishes, it ends the session and flags that a
 * refresh is needed. The next onStart cancels any pending countdown and, if that flag is set,
 * starts a new session. release undoes the registration and resets state so init can run again.
 */
package com.meizu.comm.core;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.Log;
import android.webkit.WebView;

import com.meizu.ads.AdSDK;

import java.util.concurrent.atomic.AtomicBoolean;

public final class AdSdkInitializer implements LifecycleListener {
    /**
     * Becomes true only after every init step succeeds; it is reset to false on failure and by
     * release.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Non-null from onStop until onStart or release cancels and clears it; it stays set after the
     * countdown finishes.
     */
    private CountDownTimer sessionTimer;

    private AdSdkInitializer() {
    }

    public static AdSdkInitializer getInstance() {
        return AdSdkInitializer.InstanceHolder.INSTANCE;
    }

    /**
     * Swallows any Exception so a tracker failure never aborts init; both calls use the
     * application context.
     */
    private void initTracker(Context context) {
        try {
            String appKey = AppKeyReader.getAppKey(context.getApplicationContext());
            ToutiaoSdkHelper.initFromBackground(appKey, context.getApplicationContext());
        } catch (Exception ignored) {
            // tracker initialization is best-effort
        }

    }

    /**
     * Missing permissions are only logged, and the method returns true in every case, so
     * initialization continues regardless.
     */
    private boolean checkPermissions(Context context) {
        if (!PermissionChecker.hasInternetPermission(context)) {
            AdLogger.error("MeiZuAds_InitpHelper", "Initialization failed! No INTERNET permission!");
        }

        if (!PermissionChecker.hasNetworkStatePermission(context)) {
            AdLogger.error("MeiZuAds_InitpHelper", "Initialization failed! No ACCESS_NETWORK_STATE permission!");
        }

        if (!PermissionChecker.hasPhoneStatePermission(context)) {
            AdLogger.error("MeiZuAds_InitpHelper", "Initialization failed! No READ_PHONE_STATE permission!");
        }

        if (!PermissionChecker.hasStoragePermission(context)) {
            AdLogger.error("MeiZuAds_InitpHelper", "Initialization failed! No WRITE_EXTERNAL_STORAGE permission!");
        }

        PermissionChecker.checkPermissions(context);
        return true;
    }

    private void reportStartEvent() {
        EventReporter.EventBuilder builder = new EventReporter.EventBuilder().setEventCode("98").setStatus(0);
        EventReporter.getInstance().report(builder);
    }

    /**
     * After reporting code 99, clears the stored last_event_time and last_session_id values.
     */
    private void reportSessionEnd() {
        EventReporter.EventBuilder builder = new EventReporter.EventBuilder().setEventCode("99").setStatus(0);
        EventReporter.getInstance().report(builder);
        SharedPrefsHelper.remove("last_event_time");
        SharedPrefsHelper.remove("last_session_id");
    }

    /**
     * Casts AdSession.appContext to Application, so it relies on AdSession.init having stored the
     * context from getApplicationContext; if the cast fails, init's catch reports the failure.
     */
    private void registerCallbacks() {
        AdSession.appContext.registerComponentCallbacks(ActivityLifecycleMonitor.getInstance());
        ((Application)AdSession.appContext).registerActivityLifecycleCallbacks(ActivityLifecycleMonitor.getInstance());
        ActivityLifecycleMonitor.getInstance().addListener(this);
    }

    /**
     * Undoes registerCallbacks, removing the listener first.
     */
    private void unregisterCallbacks() {
        ActivityLifecycleMonitor.getInstance().removeListener(this);
        AdSession.appContext.unregisterComponentCallbacks(ActivityLifecycleMonitor.getInstance());
        ((Application)AdSession.appContext).unregisterActivityLifecycleCallbacks(ActivityLifecycleMonitor.getInstance());
    }

    /**
     * AdSession.init must run first because the later steps read AdSession.appContext and appId.
     * Any Throwable sets the flag to false, calls onError with code -1 and the message, and skips
     * onSuccess. A repeat call after success does nothing except call onSuccess.
     */
    public synchronized void init(Context context, String appId, AdSDK.InitCallback callback) {
        if (!this.initialized.get()) {
            try {
                AdSession.init(context.getApplicationContext(), appId);
                this.checkPermissions(context);
                EventReporter.getInstance().init(AdSession.appContext, AdSession.appId);
                this.registerCallbacks();
                SdkComponents.init();
                this.reportStartEvent();
                // WebView data directories must differ per process on Android P and later
                if (Build.VERSION.SDK_INT >= 28) {
                    String processName = DisplayUtils.getCurrentProcessName(context);
                    // The main process, whose name equals the package name, keeps the default
                    // WebView directory; every other process uses its own name as the suffix.
                    if (!context.getPackageName().equals(processName)) {
                        WebView.setDataDirectorySuffix(processName);
                    }
                }

                this.initTracker(context);
                // Set only after initTracker, so a throw in any earlier step leaves the SDK
                // uninitialized.
                this.initialized.set(true);
            } catch (Throwable e) {
                this.initialized.set(false);
                Log.e("mz_mob_tag", "SDK initialization failed! Error message is " + e.getMessage());
                AdLogger.error("MeiZuAds_InitpHelper", "SDK initialization failed! Error message is " + e.getMessage());
                if (callback != null) {
                    callback.onError(-1, e.getMessage());
                }

                return;
            }

            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            Log.w("mz_mob_tag", "AdSDK is already initialized. Repeated initialization will do nothing.");
            if (callback != null) {
                callback.onSuccess();
            }
        }

    }

    public boolean isInitialized() {
        return this.initialized.get();
    }

    @Override
    public void onStart() {
        // Does nothing unless onStop has run. Trace: back within 60 s, the timer is cancelled and
        // the refresh flag stays false, so no new session starts. Back after the countdown has
        // finished, the timer is still non-null and the flag is true, so a new session starts,
        // queued events are flushed, code 98 is reported, and the flag is cleared.
        if (this.sessionTimer != null) {
            this.sessionTimer.cancel();
            this.sessionTimer = null;
            AdLogger.info("MeiZuAds_InitpHelper", "enter foreground stop count down.");
            if (ActivityLifecycleMonitor.getInstance().isRefreshRequired()) {
                AdLogger.info("MeiZuAds_InitpHelper", "start to refresh UI.");
                AdSession.startSession();
                EventReporter.getInstance().flush();
                this.reportStartEvent();
                ActivityLifecycleMonitor.getInstance().setRefreshRequired(false);
            }

        }
    }

    // Ends the session after 60 seconds in the background
    @Override
    public void onStop() {
        // 60000 ms total with a tick every 5000 ms, giving about 12 ticks that only log.
        this.sessionTimer = new CountDownTimer(60000L, 5000L) {
            public void onTick(long millisUntilFinished) {
                AdLogger.verbose("MeiZuAds_InitpHelper", "SessionRefreshTimer#onTicker");
            }

            // Sets the refresh flag that the next onStart checks before starting a new session.
            public void onFinish() {
                AdSdkInitializer.this.reportSessionEnd();
                ActivityLifecycleMonitor.getInstance().setRefreshRequired(true);
                AdLogger.info("MeiZuAds_InitpHelper", "End of countdown, you need to refresh UI.");
            }
        };
        this.sessionTimer.start();
    }

    /**
     * Does nothing unless initialized. It reports the session end before tearing down, and clears
     * the flag last.
     */
    public void release() {
        if (this.initialized.get()) {
            AdLogger.debug("MeiZuAds_InitpHelper", "Release AdSDK resource.");
            this.reportSessionEnd();
            if (this.sessionTimer != null) {
                this.sessionTimer.cancel();
                this.sessionTimer = null;
            }

            SplashAdStrategy.getInstance().destroy();
            this.unregisterCallbacks();
            ActivityLifecycleMonitor.getInstance().reset();
            SdkComponents.release();
            AdSession.resetSession();
            this.initialized.set(false);
        }
    }

    /**
     * INSTANCE is built when getInstance first loads this class, and the JVM's class
     * initialization guarantees that happens once.
     */
    public static class InstanceHolder {
        static final AdSdkInitializer INSTANCE = new AdSdkInitializer();
    }
}
