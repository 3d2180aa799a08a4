/*
 * Lazily created singleton that maps banner supplier names to adapter class names and creates
 * adapters for AdSource entries. The constructor probes each registered class once. It
 * instantiates the class through its public no-arg constructor and keeps only the classes that
 * report themselves available and supported. The surviving supplier names are joined with commas.
 * createBannerPlatform builds a new adapter on every call. If it fails, it drops that supplier
 * from the map, so later calls return null straight away.
 */
package com.meizu.comm.core;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.lang.reflect.Constructor;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BannerPlatformManager {

    /**
     * volatile so that the double-checked locking in getInstance never publishes a half-built
     * instance.
     */
    private static volatile BannerPlatformManager instance;

    private static final String TAG = "MeiZuAds_" + BannerPlatformManager.class.getSimpleName();

    private ClassLoader classLoader;

    /**
     * A concurrent map, so createBannerPlatform can remove entries while other threads read the
     * map.
     */
    private Map<String, String> platformClassNames;
    private final String enabledPlatforms;

    private BannerPlatformManager() {
        platformClassNames = new ConcurrentHashMap<>();
        platformClassNames.put("GDT", GdtBannerAdapter.class.getName());
        platformClassNames.put("Baidu", BaiduBannerAdapter.class.getName());
        platformClassNames.put("Toutiao", ToutiaoBannerPlatform.class.getName());
        platformClassNames.put("Mintegral", MintegralBannerAdapter.class.getName());

        classLoader = BannerPlatformManager.class.getClassLoader();

        StringBuilder builder = new StringBuilder();
        Iterator<Map.Entry<String, String>> it = platformClassNames.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            String key = entry.getKey();
            String value = entry.getValue();
            // Entries are removed through the iterator, which is the only safe way to drop them
            // during the walk. A blank class name or a failed probe removes the entry.
            if (StringUtils.isBlank(value) || !canLoadClass(value)) {
                it.remove();
            } else {
                builder.append(key).append(",");
            }
        }
        // Trims the trailing comma, so "GDT,Baidu," becomes "GDT,Baidu". With no survivors the
        // string stays empty.
        int pos = builder.length();
        if (pos > 0) {
            builder.setLength(pos - 1);
        }
        enabledPlatforms = builder.toString();
    }

    public static BannerPlatformManager getInstance() {
        if (instance == null) {
            synchronized (BannerPlatformManager.class) {
                if (instance == null) {
                    instance = new BannerPlatformManager();
                }
            }
        }
        return instance;
    }

    /**
     * 判断当前类是否可以加载成功
     */
    private boolean canLoadClass(String className) {
        // Any failure gives false and is swallowed. That covers a missing class, no public no-arg
        // constructor, a failed cast to BannerAdapter, or a throw from the checks.
        boolean result = false;
        try {
            Class cls = classLoader.loadClass(className);
            if (cls != null) {
                Constructor constructor = cls.getConstructor();
                constructor.setAccessible(true);
                BannerAdapter base = (BannerAdapter) constructor.newInstance();
                result = base.isAvailable() && base.isSupported();
            }
        } catch (Throwable t) {
        }
        return result;
    }

    private void removePlatform(String apiPlatformName) {
        platformClassNames.remove(apiPlatformName);
    }

    @SuppressLint("DefaultLocale")
    public BannerAdapter createBannerPlatform(AdSource api) {
        String apiPlatformName = api.getSupplierName();
        String apiAppKey = api.getAppKey();
        api.getAppSecret();
        String apiPlatformBlockId = api.getBlockId();

        // Logs the source with the secret masked as "***"; the last value is a fixed 0.
        AdLogger.info(TAG, String.format("%s, %s, %s, %s, %d", apiPlatformName, apiAppKey, "***", apiPlatformBlockId, 0));

        // Looks up by the raw supplier name, not the real name, so a suffixed name finds a class
        // only if it is registered under that exact key.
        String className = platformClassNames.get(apiPlatformName);
        if (className != null && !TextUtils.isEmpty(className)) {
            try {
                Class<BannerAdapter> cls = (Class<BannerAdapter>) classLoader.loadClass(className);

                if (cls != null) {
                    // A new adapter is created on every call; nothing is cached.
                    Object o = cls.newInstance();
                    if (o instanceof BannerAdapter) {
                        BannerAdapter adapter = (BannerAdapter) o;
                        if (adapter.isAvailable() && adapter.isSupported()) {
                            adapter.setAdInfo(api);
                            return adapter;
                        }
                    } else {
                        AdLogger.warn(TAG, "Cannot convert type BaseBannerPlatform or SDK include error");
                    }
                }

            } catch (Exception ex) {
                AdLogger.warn(TAG, ex.getClass().getSimpleName());
            }
            // Reached when the class fails to load, is not a BannerAdapter, reports itself
            // unusable, or throws. The supplier is removed, so it is never retried.
            removePlatform(apiPlatformName);
        }

        return null;
    }
}
