package com.meizu.comm.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public abstract class BaseRewardVideoAd implements BasePlatform
{
    private String sourceName;
    private AdSettings.AdConfig config;
    private AdSource request;
    protected int price;

    private boolean paused;
    private boolean closed;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    volatile boolean loaded;
    volatile int state;
    protected String blockId;
    protected String appSecret;
    protected String appKey;

    public abstract void show(Activity activity, String appKey, String blockId);
    public abstract void load(Activity activity, String appKey, String blockId, String appSecret, RewardVideoCallback callback);

    @Override
    public void applyConfig(AdSource request)
    {
        this.request = request;

        appKey = request.getAppKey();
        appSecret = request.getAppSecret();
        blockId = request.getBlockId();
        sourceName = request.getSupplierName();

        AdIdParser idParser = new AdIdParser(sourceName);
        // a "_V" suffix marks the video variant of a source; strip it from the name
        if(idParser.getSourceId().endsWith("_V")) {
            String fullName = idParser.getSourceId();
            sourceName = fullName.substring(0, fullName.length() - 2);
        }
        price = idParser.getPrice();
        loaded = true;
    }

    protected void post(Runnable r) {
        mainHandler.post(r);
    }

    @Override
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    @Override
    public String uniqueId() {
        return String.valueOf(hashCode());
    }

    void notifyNoAd(RewardVideoCallback listener, String blockId, int errorCode, String msg){
        if(listener != null){
            listener.onFailed(blockId, errorCode, msg);
        }
    }

    void notifyPlayFailed(RewardVideoCallback listener, String blockId, int errorCode, String msg){
        if(listener != null){
            listener.onClose(blockId);
        }
    }

    @Override
    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public String getSourceName() {
        return sourceName;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    public int getState() {
        return state;
    }

    public AdSource getRequest() {
        if(request == null) {
            request = AdSource.fromConfig(config);
        }
        return request;
    }

    public boolean isPaused() {
        return paused;
    }
}
