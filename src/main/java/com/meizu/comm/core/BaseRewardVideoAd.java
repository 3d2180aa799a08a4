/*
 * Abstract base for reward-video adapters. setAdInfo copies the ids from an AdSource and derives
 * the source name and price from the supplier name. Subclasses implement load and show against
 * their SDK and share the volatile loaded and state fields. The class also offers helpers to post
 * work to the main thread and to forward failures to a possibly null callback.
 */
package com.meizu.comm.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public abstract class BaseRewardVideoAd implements BasePlatform
{
    private String sourceName;
    private AdConfigResponse.TPBlockConfig config;
    private AdSource request;
    protected int price;

    private boolean paused;
    private boolean closed;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Volatile because SDK callbacks and main-thread runnables in subclasses write these fields
     * while callers read them from other threads.
     */
    volatile boolean loaded;
    volatile int state;
    protected String blockId;
    protected String appSecret;
    protected String appKey;

    public abstract void show(Activity activity, String appKey, String blockId);
    public abstract void load(Activity activity, String appKey, String blockId, String appSecret, AdEventCallback callback);

    @Override
    public void setAdInfo(AdSource request)
    {
        this.request = request;

        appKey = request.getAppKey();
        appSecret = request.getAppSecret();
        blockId = request.getBlockId();
        sourceName = request.getSupplierName();

        AdIdParser idParser = new AdIdParser(sourceName);
        // a "_V" suffix marks the video variant of a source; strip it from the name
        if(idParser.getName().endsWith("_V")) {
            String fullName = idParser.getName();
            sourceName = fullName.substring(0, fullName.length() - 2);
        }
        // price is whatever number AdIdParser extracts from the original supplier name, taken
        // before the suffix is stripped; loaded becomes true only here.
        price = idParser.getNumber();
        loaded = true;
    }

    protected void post(Runnable r) {
        mainHandler.post(r);
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    @Override
    public String getName() {
        // The identity hash is used as the name, so two adapters built for the same source still
        // get different names.
        return String.valueOf(hashCode());
    }

    /**
     * A null listener makes this a no-op, so callers may pass an unset callback field.
     */
    void notifyNoAd(AdEventCallback listener, String blockId, int errorCode, String msg){
        if(listener != null){
            listener.onFailed(blockId, errorCode, msg);
        }
    }

    void notifyPlayFailed(AdEventCallback listener, String blockId, int errorCode, String msg){
        if(listener != null){
            listener.onClose(blockId);
        }
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public String getSourceName() {
        return sourceName;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    public int getState() {
        return state;
    }

    public AdSource getRequest() {
        // Falls back to building the request from config when setAdInfo has not supplied one.
        if(request == null) {
            request = AdSource.fromConfig(config);
        }
        return request;
    }

    public boolean isPaused() {
        return paused;
    }
}
