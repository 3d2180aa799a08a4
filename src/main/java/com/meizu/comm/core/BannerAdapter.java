/*
 * Base class for the banner adapters of each ad network. It stores the network config passed to
 * setAdInfo and tracks the one block ID the adapter is bound to. It also holds a status, and every
 * status change is sent through EventBus under the adapter's key. Subclasses implement load and
 * show and call reportStatus, setStatus and reportEvent as the ad moves through its lifecycle.
 * Each event carries the supplier ID, SDK version, third-party block and bound block.
 */
package com.meizu.comm.core;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

public abstract class BannerAdapter implements BasePlatform, AdLifecycle {
    private static final String logTag = "MeiZuAds_" + BannerAdapter.class.getSimpleName();

    public static String buildKey(String adNetworkName, String tpAppKey, String tpBlockId){
        return AdKeyUtils.buildKey(adNetworkName, tpAppKey, tpBlockId);
    }

    /**
     * Empty until the first bind. unbind clears only the flag, so the old value stays here and
     * isBoundTo still matches it.
     */
    private String boundTo = "";
    private boolean bound = false;

    private AdConfigResponse.TPBlockConfig fallbackConfig;
    private AdSource adConfig;
    private BannerRequest request;
    private boolean visible;
    private boolean enabled;
    private String adUnitId;
    private int timeout;
    private String appKey;
    private String appSecret;
    private String blockId;
    private int maxRetries;
    private volatile int status;//当前横幅广告的状态

    public abstract String getNetworkName();

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public abstract void load(@NonNull Activity activity);

    /**
     * Only the first bind after construction or after unbind takes effect; later calls are logged
     * and ignored, keeping the original owner.
     */
    public synchronized void bind(String ourBlockId){
        if (bound){
            AdLogger.info(logTag, getClass().getName() + " have already been bind by " + boundTo);
            return;
        }
        this.boundTo = ourBlockId;
        this.bound = true;
    }

    public boolean isBoundTo(String ourBlockId){
        return boundTo.equals(ourBlockId);
    }

    public abstract void show(@NonNull ViewGroup container, @NonNull Activity activity);

    public abstract String getSdkVersion();

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Stores the status first, then dispatches it with the adapter key and bound block; a null
     * hint selects the dispatch overload that takes no hint.
     */
    void setStatus(int status, String hint){
        this.status = status;
        if (hint == null)
            EventBus.getInstance().dispatchEvent(getName(), getBoundTo(), this.status);
        else
            EventBus.getInstance().dispatchEvent(getName(), getBoundTo(), this.status, hint);
    }

    void reportStatus(int status){
        setStatus(status, null);
    }

    public void setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    @Override
    public void setAdInfo(AdSource adConfig) {
        this.adConfig = adConfig;
        this.appKey = adConfig.getAppKey();
        this.blockId = adConfig.getBlockId();
        this.appSecret = adConfig.getAppSecret();
        this.adUnitId = adConfig.getSupplierName();
        AdIdParser adUnitParser = new AdIdParser(this.adUnitId);
        // If the parsed supplier name ends in "_V", the unit ID becomes that name without the
        // two-character suffix, e.g. "ABC_V" gives "ABC"; otherwise the raw supplier name is kept.
        if (adUnitParser.getName().endsWith("_V")){
            this.adUnitId = adUnitParser.getName();
            this.adUnitId = this.adUnitId.substring(0, this.adUnitId.length()-2);
        }
    }

    @Override
    public void destroy() {

    }

    void reportEvent(String event){
        // A null SDK version is sent as an empty string.
        String sdkVersion = getSdkVersion() == null ? "" : getSdkVersion();
        EventReporter.EventBuilder builder = new EventReporter.EventBuilder()
                .setEventCode(event)
                .setSupplierId(getSourceId())
                .setSdkVersion(sdkVersion)
                .setPlacementId(getBlockId())
                .setBlockId(getBoundTo());
        EventReporter.getInstance().report(builder);
    }

    /**
     * Uses the ad config's supplier ID, then the fallback config's platform ID, then "-1" when
     * neither is set.
     */
    public String getSourceId() {
        if (adConfig != null) {
            return adConfig.getSupplierId();
        }
        if (fallbackConfig != null){
            return fallbackConfig.getPlatformId();
        }
        return "-1";
    }

    public void setRequest(BannerRequest request) {
        this.request = request;
    }

    BannerRequest getRequest() {
        return request;
    }

    /**
     * Clamps the timeout to 5000..120000, e.g. 3000 gives 5000, 30000 stays 30000, 200000 gives
     * 120000, and an unset timeout of 0 becomes 5000.
     */
    int getRefreshInterval() {
        int interval = getTimeout();
        if (interval < 5000) interval = 5000;
        if (interval > 120000) interval = 120000;
        return interval;
    }

    private int getTimeout() {
        return timeout;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getBlockId() {
        return blockId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getBoundTo() {
        return boundTo;
    }

    public boolean isUnbound() {
        return !bound;
    }

    public synchronized void unbind() {
        bound = false;
    }

    @Override
    public String getName() {
        // The EventBus key is built from the network name, app key and block ID.
        return buildKey(getNetworkName(), appKey, blockId);
    }

    public int getStatus() {
        return status;
    }

    /**
     * Dispatches status 15 directly without storing it, so a click does not change getStatus.
     */
    void reportInteraction() {
        EventBus.getInstance().dispatchEvent(getName(), getBoundTo(), 15);
    }
}
