/*
 * Holds the settings that splash adapters share and fixes the lifecycle that subclasses fill in.
 * setAdInfo copies keys and a normalized supplier name from an AdSource, setAdView and
 * setAdContainer store the skip view and container, and subclasses implement preload and show
 * against their SDK. Subclasses in the same package read adView, adContainer and state directly.
 */
package com.meizu.comm.core;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseSplashAdapter implements BasePlatform {
    protected int adStyle;

    public BaseSplashAdapter() {
    }

    public abstract void preload(Activity activity, String appKey, String appSecret, String thirdBlockId, String ourBlockId, PlatformAdListener listener);

    public void setAdView(View adView) {
        this.adView = adView;
    }

    public void setAdContainer(ViewGroup adContainer) {
        this.adContainer = adContainer;
    }

    public abstract void show(ViewGroup adContainer, String thirdBlockId, String ourBlockId);

    @Override
    public void setAdInfo(AdSource adInfo) {
        this.adInfo = adInfo;
        this.appKey = adInfo.getAppKey();
        this.appSecret = adInfo.getAppSecret();
        this.blockId = adInfo.getBlockId();
        this.supplierName = adInfo.getSupplierName();
        // When the parsed name ends in "_V" those two characters are cut, so a parsed "ABC_V"
        // gives supplierName "ABC"; otherwise supplierName keeps the raw value from adInfo. The
        // parser's number becomes adStyle.
        AdIdParser parser = new AdIdParser(supplierName);
        if(parser.getName().endsWith("_V")) {
            String fullName = parser.getName();
            this.supplierName = fullName.substring(0, fullName.length() - 2);
        }

        this.adStyle = parser.getNumber();
        this.initialized = true;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    public void setSkipEnabled(boolean skipEnabled) {
        this.skipEnabled = skipEnabled;
    }

    public abstract void cancel();

    public void setPreloadEnabled(boolean preloadEnabled) {
        this.preloadEnabled = preloadEnabled;
    }

    public abstract void onPause();

    @Override
    public abstract boolean isAvailable();

    public void onDismiss() {
    }

    @Override
    public String getName() {
        return "";
    }

    public abstract void destroy();

    /**
     * Builds an AdSource from config when setAdInfo has not run and caches it in adInfo.
     */
    public AdSource getAdInfo() {
        if(this.adInfo == null) {
            this.adInfo = AdSource.fromConfig(this.config);
        }

        return this.adInfo;
    }

    protected String appKey;
    protected String appSecret;
    protected String blockId;
    private String supplierName;
    View adView;
    ViewGroup adContainer;
    private AdSource adInfo;
    private AdConfigResponse.TPBlockConfig config;
    private boolean skipEnabled;
    private boolean preloadEnabled;
    /**
     * Volatile so a write from one thread, such as a main-thread runnable, is seen by reads on
     * others; the shown adapters store the codes 1, 3, 4 and 5 in state.
     */
    volatile boolean initialized = false;
    volatile int state = 0;
}
