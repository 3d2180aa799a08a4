/*
 * Lazily created singleton that maps splash supplier names to adapter classes. It hands out one
 * cached adapter per supplier, app key and block. Unlike the banner manager, its constructor only
 * checks that each class loads, without creating an instance. getEnabledPlatforms returns the
 * loadable suppliers as a comma-joined list. getPlatform resolves the class by real name plus a
 * version suffix, then creates and configures an adapter on first use and keeps it in an unbounded
 * map.
 */
package com.meizu.comm.core;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class InterstitialPlatformManager {

    private static InterstitialPlatformManager instance;
    private ClassLoader classLoader;

    private InterstitialPlatformManager() {
        platformClassNames = new HashMap<>();
        platformClassNames.put("GDT", GdtSplash.class.getName());
        platformClassNames.put("Toutiao", SplashAdManager.class.getName());
        platformClassNames.put("Baidu", BaiduSplash.class.getName());
        platformClassNames.put("Sigmob", SigmobSplash.class.getName());

        classLoader = InterstitialPlatformManager.class.getClassLoader();

        StringBuilder builder = new StringBuilder();
        Iterator<Map.Entry<String, String>> it = platformClassNames.entrySet().iterator();
        while (it.hasNext()) {
            String key = it.next().getKey();
            // Only loadability is tested here. Availability and support are checked per adapter in
            // getPlatform.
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

    public static InterstitialPlatformManager getInstance() {
        if (instance == null) {
            synchronized (InterstitialPlatformManager.class) {
                if (instance == null) {
                    instance = new InterstitialPlatformManager();
                }
            }
        }
        return instance;
    }

    /**
     * 判断当前类是否可以加载成功
     */
    private boolean canLoadClass(String key) {
        if (platformClassNames.containsKey(key)) {
            try {
                String value = platformClassNames.get(key);
                Class cls = classLoader.loadClass(value);
                if (cls != null) {
                    return true;
                }
            } catch (Throwable t) {
            }
        }
        return false;
    }

    /**
     * Field initializers run before the constructor body, so this map exists even though it is
     * declared below the constructor. Entries are never removed.
     */
    private HashMap<String, BaseSplashAdapter> platforms = new HashMap<>();
    private HashMap<String, String> platformClassNames;
    private final String enabledPlatforms;

    @SuppressWarnings("unchecked")
    public BaseSplashAdapter getPlatform(AdSource api) {
        String supplierName = api.getSupplierName();
        String appId = api.getAppKey();
        api.getAppSecret();
        String blockId = api.getBlockId();
        int protocolVersion = api.getProtocolVersion();

        if (!TextUtils.isEmpty(supplierName)) {
            String realSupplierName = api.getRealSupplierName();
            // Example: real name "Baidu" with protocol version 3 looks up "Baidu_V3". Versions up
            // to 1 use "Baidu".
            String clsKey = realSupplierName;
            if (protocolVersion > 1) {
                clsKey += "_V" + protocolVersion;
            }
            // The cache key uses the raw supplier name, while the class lookup uses the real name.
            String key = AdKeyUtils.buildKey(supplierName, appId, blockId);
            if (platforms.containsKey(key)) {
                // A cached adapter is returned as is, without setAdInfo for the new AdSource.
                return platforms.get(key);
            }
            if (platformClassNames.containsKey(clsKey)) {
                String value = platformClassNames.get(clsKey);
                try {
                    Class<BaseSplashAdapter> cls = (Class<BaseSplashAdapter>) classLoader.loadClass(value);
                    if (cls != null) {
                        Object o = cls.newInstance();
                        if (o instanceof BaseSplashAdapter) {
                            BaseSplashAdapter adapter = (BaseSplashAdapter) o;
                            // If the adapter is unusable or anything throws, nothing is cached and
                            // null is returned. The supplier stays registered, so the next call
                            // tries again.
                            if (adapter.isAvailable() && adapter.isSupported()) {
                                adapter.setAdInfo(api);
                                platforms.put(key, adapter);
                                return adapter;
                            }
                        }
                    }
                } catch (Throwable t) {
                }
            }
        }
        return null;
    }

    /**
     * Reflects only the constructor's load check; adapters that later fail in getPlatform are
     * still listed.
     */
    public String getEnabledPlatforms() {
        return enabledPlatforms;
    }
}
