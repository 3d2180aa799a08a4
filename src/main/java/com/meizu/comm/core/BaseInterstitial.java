package com.meizu.comm.core;

import android.app.Activity;
import android.text.TextUtils;

/**
 * Holds the configuration and lifecycle state shared by the interstitial adapters. setAdInfo
 * copies appKey, appSecret and thirdBlockId from an AdSource, and subclasses validate their inputs
 * with checkParam and checkActivity before loading. getName derives the block key from the stored
 * config. The volatile state field is written by subclasses and their SDK callbacks and read
 * through getState.
 */
public abstract class BaseInterstitial implements BasePlatform {
    /**
     * Subclasses set 1 when a load starts, 3 when loaded, 4 when shown or dismissed and 5 on
     * failure; 0 means nothing has been requested yet.
     */
    volatile int state = 0;
    protected String appKey;
    protected String appSecret;
    protected String thirdBlockId;
    private AdSource adConfig;
    private boolean preloaded;
    private boolean shown;
    protected int sourceType;
    private AdConfigResponse.TPBlockConfig cachedConfig;


    public abstract void showAd(Activity activity, String thirdBlockId, String ourBlockId);

    public abstract void preload(Activity activity, String appKey, String thirdBlockId, String appSecret, String ourBlockId, AdPlatformCallback callback);

    @Override
    public void setAdInfo(AdSource source) {
        adConfig = source;
        appKey = source.getAppKey();
        appSecret = source.getAppSecret();
        thirdBlockId = source.getBlockId();
        sourceType = 0;
    }

    public void setPreloaded(boolean preloaded) {
        this.preloaded = preloaded;
    }

    private void notifyError(AdPlatformCallback callback, String blockId, int errorCode, String errorMsg) {
        if (callback != null) {
            callback.onAdFailed(blockId, errorCode, errorMsg);
        }
    }

    /**
     * 校验参数, 没有错误返回false, 有错误返回true
     */
    protected boolean checkParam(AdPlatformCallback callback, String blockId, int type, String value) {
        String paramName = "unknown";
        // The type only selects the parameter name used in the error text: 1 appKey, 2 ourBlockId,
        // 3 thirdBlockId, 4 appSecret, anything else "unknown".
        switch (type) {
            case 1:
                paramName = "appKey";
                break;
            case 2:
                paramName = "ourBlockId";
                break;
            case 3:
                paramName = "thirdBlockId";
                break;
            case 4:
                paramName = "appSecret";
                break;
        }
        // A null or zero-length value fails with code 4001, but a string of spaces passes.
        // Returning true on error lets callers chain checks with ||, so only the first failure is
        // reported.
        if (TextUtils.isEmpty(value)) {
            notifyError(callback, blockId, 4001, ErrorMessages.emptyParamMessage(paramName));
            return true;
        }
        return false;
    }

    /**
     * 校验Activity, 没有错误返回false, 有错误返回true
     */
    protected boolean checkActivity(AdPlatformCallback callback, String blockId, Activity activity) {
        if (activity == null) {
            notifyError(callback, blockId, 4001, ErrorMessages.emptyParamMessage("activity"));
            return true;
        }
        return false;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public AdSource getConfig() {
        return adConfig;
    }

    /**
     * 是否请求过广告
     *
     * @return true: 是, false: 否
     */
    public boolean isPreloaded() {
        return preloaded;
    }

    /**
     * 获得即时状态
     */
    public int getState() {
        return state;
    }


    /**
     * 是否有效可用
     *
     * @return true: 有效, false: 无效
     */
    @Override
    public boolean isSupported() {
        return true;
    }

    /**
     * 获得Key值
     */
    @Override
    public String getName() {
        // A cached TPBlockConfig takes precedence over the AdSource; with neither set, the name is
        // "-".
        if (adConfig == null && cachedConfig == null) return "-";
        if (cachedConfig != null) return AdKeyUtils.buildKey(cachedConfig);
        return AdKeyUtils.buildKey(adConfig.getSupplierName(), appKey, thirdBlockId);
    }
}
