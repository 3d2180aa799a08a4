/*
 * Base for express native ad adapters. It holds the AdSource configuration and exposes its fields
 * through null-safe getters that return an empty string, or false, until setAdInfo(AdSource) has
 * been called. Subclasses call load first to stamp the load time, then use setStatus, setAdList
 * and setBlockId while loading. They keep per-view interaction listeners in listenerMap so their
 * SDK callbacks can look them up. As an AdEventListener it receives events from the ads it
 * produced, reports them with reportEvent, and passes error and type 4 events to the parent
 * listener.
 */
package com.meizu.comm.core;

import android.app.Activity;

import com.meizu.ads.AdSlot;
import com.meizu.ads.nativead2.ExpressNativeAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseExpressNativeAdAdapter<T extends ExpressNativeAd> implements AdEventListener, BasePlatform {
    private String blockId;
    private AdEventListener parentListener;

    private AdSource adSlotInfo;
    private boolean muted;
    private boolean visible;
    /**
     * loadStatus and lastLoadTime are written by setStatus and load and read by getLoadStatus and
     * isExpired, possibly on other threads; volatile makes each write visible to later reads.
     */
    private volatile int loadStatus;
    private volatile long lastLoadTime;
    /**
     * Becomes true on the first setBlockId; until then reportEvent logs an error but still sends
     * the report.
     */
    private boolean hasBlockId = false;
    /**
     * key=nativeView value=adInteractionListener
     */
    Map<Object, ExpressNativeAd.NativeAdInteractionListener> listenerMap = new HashMap<>();

    private List<T> adList = new ArrayList<>();

    BaseExpressNativeAdAdapter() {
    }

    AdEventListener getParentListener() {
        return parentListener;
    }

    synchronized protected void setStatus(int status) {
        loadStatus = status;
    }

    /**
     * Subclasses must call super.load so that isExpired measures from this request.
     */
    public void load(Activity activity, AdSlot adSlot) {
        lastLoadTime = System.currentTimeMillis();
    }

    @Override
    public void setAdInfo(AdSource adSlotInfo) {
        this.adSlotInfo = adSlotInfo;
    }

    public void setListener(AdEventListener listener) {
        parentListener = listener;
    }

    void removeListener(Object nativeView) {
        listenerMap.remove(nativeView);
    }

    void putListener(Object nativeView, ExpressNativeAd.NativeAdInteractionListener listener) {
        listenerMap.put(nativeView, listener);
    }

    /**
     * The placement id and the supplier id come from the AdSource,
     * while the block id is whatever setBlockId stored. That value is null until setBlockId is
     * first called.
     */
    void reportEvent(String eventType) {
        if (!hasBlockId) {
            AdLogger.error("\u8bf7\u7ed1\u5b9a\u5e73\u53f0\u5e7f\u544a\u4f4dID\uff01\uff01\uff01\uff01");
        }
        EventReporter.EventBuilder builder = new EventReporter.EventBuilder()
                .setEventCode(eventType)
                .setPlacementId(getAdSlotInfo().getBlockId())
                .setSupplierId(getSupplierId())
                .setSdkVersion(getSdkVersion())
                .setBlockId(blockId);

        EventReporter.getInstance().report(builder);
    }

    void setAdList(List<T> list) {
        this.adList = list;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public AdSource getAdSlotInfo() {
        return adSlotInfo;
    }

    void setBlockId(String blockId) {
        hasBlockId = true;
        this.blockId = blockId;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Combines supplier name, app key and block id through AdKeyUtils; getName returns the same
     * key, and both are empty before an AdSource is set.
     */
    public String getCacheKey() {
        AdSource adSource = adSlotInfo;
        if (adSource == null) {
            return "";
        }
        return AdKeyUtils.buildKey(adSource.getSupplierName(), adSource.getAppKey(), adSource.getBlockId());
    }

    /**
     * Returns the supplier name; the AdSource app key is what getAppId returns.
     */
    public String getSupplierName() {
        AdSource adSource = adSlotInfo;
        if (adSource == null) {
            return "";
        }
        return adSource.getSupplierName();
    }

    public String getSupplierId() {
        AdSource adSource = adSlotInfo;
        if (adSource == null) {
            return "";
        }
        return adSource.getSupplierId();
    }

    public boolean isReady() {
        return true;
    }

    public String getRealSupplierName() {
        AdSource adSource = adSlotInfo;
        if (adSource == null) {
            return "";
        }
        return adSource.getRealSupplierName();
    }

    public boolean isPrior() {
        AdSource adSource = adSlotInfo;
        if (adSource == null) {
            return false;
        }
        return adSource.isPrior();
    }

    abstract String getSdkVersion();

    String getAppId() {
        AdSource adSource = adSlotInfo;
        if (adSource == null) {
            return "";
        }
        return adSource.getAppKey();
    }

    String getSubChannel() {
        AdSource adSource = adSlotInfo;
        if (adSource == null) {
            return "";
        }
        return adSource.getAppSecret();
    }

    String getPosition() {
        AdSource adSource = adSlotInfo;
        if (adSource == null) {
            return "";
        }
        return adSource.getBlockId();
    }

    @Override
    public String getName() {
        return getCacheKey();
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    Activity getActivity() {
        return null;
    }

    @Override
    public void onEvent(AdEvent event) {
        if (event == null) {
            return;
        }
        int type = event.getType();
        // An error is not reported; it is rewrapped with this adapter as its source, so the parent
        // can tell which adapter failed.
        if (type == -1) {
            // error events are passed on to the parent listener
            if (parentListener != null) {
                parentListener.onEvent(new AdEvent(-1, this));
            }
            return;
        }
        // Only type 4 is forwarded to the parent; types 3, 5 and 6 are reported and stop here, and
        // any other type is ignored.
        switch (type) {
            case 3:
                reportEvent("14");//展示
                break;
            case 4:
                reportEvent("05");//曝光
                if (parentListener != null) {
                    parentListener.onEvent(new AdEvent(4, this));
                }
                break;
            case 5:
                reportEvent("06");//点击
                break;
            case 6:
                reportEvent("07");//关闭
                break;
            default:
                break;
        }
    }

    /**
     * Three minutes in milliseconds: loaded at time t, the adapter is still fresh at t+180000 and
     * expired at t+180001. Before any load, lastLoadTime is 0, so it counts as expired.
     */
    public boolean isExpired() {
        return System.currentTimeMillis() - lastLoadTime > 3 * 60 * 1000;
    }

    public List<T> getAdList() {
        return adList;
    }

    public int getLoadStatus() {
        return loadStatus;
    }
}
