/*
 * Generic per-ad-type factory that turns an AdSource into a cached platform instance. Subclasses
 * fill classNames, and optionally enabledKeys, in their constructors. getLoader creates one loader
 * per type, filters out unusable classes, and keeps the loader in a static SparseArray. load
 * resolves the class by the real supplier name, plus a "_V<n>" suffix for protocol versions above
 * 1. It then creates and configures a new instance and stores it in a five-entry LRU cache.
 */
package com.meizu.comm.core;

import android.text.TextUtils;
import android.util.LruCache;
import android.util.SparseArray;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class BasePlatformLoader<T extends BasePlatform> implements PlatformFactory {
    /**
     * Suppliers listed here are cached under their real supplier name alone. One instance is then
     * shared by every app key and block of that supplier.
     */
    HashSet<String> enabledKeys = new HashSet<>();

    /**
     * Maps supplier names to platform implementation class names.
     */
    HashMap<String, String> classNames = new HashMap<>();

    /**
     * Holds at most five platforms. Beyond that the least recently used one is evicted.
     */
    LruCache<String, T> cache;
    private ClassLoader classLoader;
    private String enabledPlatforms;

    BasePlatformLoader() {
        cache = new LruCache<>(5);
        classLoader = getClass().getClassLoader();
    }

    /**
     * 移除无法加载的平台；须在子类构造方法填好 classNames 之后调用
     */
    void filterPlatforms() {
        StringBuilder builder = new StringBuilder();
        Iterator<Map.Entry<String, String>> it = classNames.entrySet().iterator();
        while (it.hasNext()) {
            String key = it.next().getKey();
            // The map key is passed in, and canLoadClass looks up its class name. A class that
            // fails to instantiate or reports itself unusable is dropped.
            if (!canLoadClass(key)) {
                it.remove();
            } else {
                builder.append(key).append(",");
            }
        }
        int pos = builder.length();
        if (pos > 0) {
            builder.setLength(pos - 1);
        }
        enabledPlatforms = builder.toString();
    }

    /**
     * One loader per type, created on first request and reused afterwards.
     */
    private static final SparseArray<PlatformFactory> loaders = new SparseArray<>();

    /**
     * 获取对应类型的工厂方法
     */
    public static PlatformFactory getLoader(int type) {
        PlatformFactory loader = loaders.get(type);
        if (loader == null) {
            // 3: reward video, 2: interstitial, 4: feed express
            if (type == 3) {
                loader = new RewardPlatformLoader();
            } else if (type == 2) {
                loader = new VideoPlatformLoader();
            } else if (type == 4) {
                loader = new FeedPlatformLoader();
            } else {
                loader = new DefaultPlatformLoader();
            }
            ((BasePlatformLoader) loader).filterPlatforms();
            loaders.put(type, loader);
        }
        return loader;
    }

    /**
     * 判断当前类是否可以加载成功
     */
    private boolean canLoadClass(String key) {
        // A probe instance is created only to ask isAvailable and isSupported; it is then
        // discarded.
        if (classNames.containsKey(key)) {
            try {
                Class cls = classLoader.loadClass(classNames.get(key));
                if (cls != null) {
                    Constructor constructor = cls.getConstructor();
                    constructor.setAccessible(true);
                    Object o = constructor.newInstance();
                    if (o instanceof BasePlatform) {
                        BasePlatform base = (BasePlatform) o;
                        if (base.isAvailable() && base.isSupported()) {
                            return true;
                        }
                    }
                }
            } catch (Throwable ignored) {
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T load(AdSource api) {
        String supplierName = api.getSupplierName();
        String appKey = api.getAppKey();
        api.getAppSecret();
        String blockId = api.getBlockId();
        int protocolVersion = api.getProtocolVersion();

        if (!TextUtils.isEmpty(supplierName)) {
            String realSupplierName = api.getRealSupplierName();
            // Example: for "Sigmob" in a loader that lists it in enabledKeys, the key is just
            // "Sigmob". For other suppliers the key joins the name, app key and block ID.
            String key = AdKeyUtils.buildKey(supplierName, appKey, blockId);
            if (enabledKeys.contains(realSupplierName)) {
                key = realSupplierName;
            }
            // A hit returns the stored instance without calling setAdInfo again. A shared-key
            // supplier therefore keeps the AdSource from its first load.
            if (cache.get(key) != null) {
                return cache.get(key);
            }
            String clsKey = realSupplierName;
            // Example: real name "GDT" with protocol version 2 looks up "GDT_V2". Versions 0 or 1
            // look up plain "GDT".
            if (protocolVersion > 1) {
                clsKey += "_V" + protocolVersion;
            }
            String className = classNames.get(clsKey);
            if (className != null && !TextUtils.isEmpty(className)) {
                try {
                    Class<T> cls = (Class<T>) classLoader.loadClass(className);
                    if (cls != null) {
                        Object o = cls.newInstance();
                        if (o instanceof BasePlatform) {
                            BasePlatform platform = (BasePlatform) o;
                            // An unusable instance is not cached, so the next call for the same
                            // key tries again.
                            if (platform.isAvailable() && platform.isSupported()) {
                                platform.setAdInfo(api);
                                cache.put(key, (T) platform);
                                return (T) platform;
                            }
                        }
                    }
                } catch (Throwable ignored) {
                }
            }
        }
        // Returns null for an empty supplier name, an unregistered class, a load or instantiation
        // failure, or an unusable platform.
        return null;
    }
}
