/*
 * Loads per-ad-type configuration from an in-memory copy, then a disk cache entry, then the
 * network, and reports the result through a LoadCallback. Server responses 210 and 3003 mark a
 * type as blocked, so later loads fail at once until clearConfig resets it. Network results are
 * written to AppCache for 600 seconds. They also go into the in-memory map when the caller is
 * still waiting for them. Splash configs (type 1) are always refreshed from the network, even
 * after a local copy was delivered.
 */
package com.meizu.comm.core;

import android.util.SparseArray;
import android.util.SparseIntArray;

public final class SplashConfigLoader {
    private SplashConfigLoader() {
    }

    /**
     * In-memory configs by ad type, served before the disk cache.
     */
    private SparseArray<AdConfigResponse.BundleConfig> configs = new SparseArray<>();
    /**
     * Server block codes by type; 0, the default for a missing key, means not blocked.
     */
    private SparseIntArray states = new SparseIntArray();

    private static final class InstanceHolder {
        /**
         * Created lazily, when the holder class is initialized on the first getInstance call.
         */
        static final SplashConfigLoader INSTANCE = new SplashConfigLoader();
    }

    public static SplashConfigLoader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private void reportAdState(int type, String stateCode) {
        EventReporter.EventBuilder event = new EventReporter.EventBuilder()
                .setAdType(type).setEventCode(stateCode);
        EventReporter.getInstance().report(event);
    }

    private void saveNetworkConfig(AdConfigResponse.BundleConfig config, int type, boolean hasCallback) {

        // Only a load that has not already answered its caller updates memory, so a background
        // splash refresh leaves the delivered config in place.
        if (hasCallback) configs.put(type, config);

        int maxAge = 600;
        AdLogger.debug("MeiZuAds_ConfigManager", "[type=" + type + "] Save network config, updateMemoryCache=" + hasCallback + ", saveTime=" + maxAge + "s.");
        // Always persisted; after a server error the null config overwrites any cached entry, so
        // the disk cache then reads as empty.
        AppCache.getInstance().putObjectExpiring(configKey(type), config, maxAge);
    }

    private boolean handleBlockedState(int type, LoadCallback callback) {
        if (states == null) {
            states = new SparseIntArray();
        }
        int state = states.get(type);
        // 210 maps to error 5005 and 3003 to 5006, the same codes loadNetworkConfig reports when
        // the server first returns them.
        if (state == 210) {
            if (callback != null) {
                callback.onError(5005, "App state is closed.");
            }
            return true;
        } else if (state == 3003) {
            if (callback != null) {
                callback.onError(5006, "Block state is closed.");
            }
            return true;
        }
        return false;
    }

    private boolean useLocalConfig(int type, LoadCallback<ConfigContainer> callback, ConfigContainer configContainer) {
        AdLogger.debug("MeiZuAds_ConfigManager", "[type=" + type + "] Local config is effective, complete loading config.");
        AdLogger.debug("MeiZuAds_ConfigManager", "[type=" + type + "] ===> " + configContainer.toString());
        if (callback != null) {
            callback.onSuccess(configContainer);
        }
        return true;
    }

    private void loadNetworkConfig(int type, String tk, boolean hasCallback, LoadCallback<ConfigContainer> callback) {
        // Reports state "01" before the request and "02" after a successful load with data.
        reportAdState(type, "01");
        ConfigDownloader.getInstance().requestConfig(AdSession.appId, type, tk,
                new LoadCallback<AdConfigResponse>() {
                    @Override
                    public void onSuccess(AdConfigResponse response) {
                        // Only ret 100 counts as success; the callback runs before the config is
                        // saved.
                        if (response.getRet() == 100) {
                            if (response.getData() != null) {
                                reportAdState(type, "02");
                                AdLogger.info("MeiZuAds_ConfigManager", "[type=" + type + "] Load network AD config successfully.");
                                if (hasCallback && callback != null) {
                                    callback.onSuccess(new ConfigContainer(type, response.getData()));
                                }
                                saveNetworkConfig(response.getData(), type, hasCallback);
                            } else {
                                AdLogger.error("MeiZuAds_ConfigManager", "[type=" + type + "] Data returned from server is empty.");
                                if (hasCallback && callback != null) {
                                    callback.onError(500201, "Data returned from server is empty.");
                                }
                            }
                        } else {
                            // Block codes are remembered so handleBlockedState rejects later loads
                            // for this type.
                            if (response.getRet() == 210 || response.getRet() == 3003) {
                                states.put(type, response.getRet());
                            }
                            saveNetworkConfig(null, type, hasCallback);
                            AdLogger.error("MeiZuAds_ConfigManager", "[type=" + type + "] Data from server error., " +
                                    "error code is " + response.getRet() + ", error message is " + response.getMsg());
                            if (hasCallback && callback != null) {
                                if (response.getRet() == 210) {
                                    callback.onError(5005, "App state is closed.");
                                } else if (response.getRet() == 3003) {
                                    callback.onError(5006, "Block state is closed.");
                                } else {
                                    callback.onError(500101, "Data from server error.");
                                }

                            }
                        }
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        // Transport errors reach the caller only when no local config was
                        // delivered; nothing is cached or blocked.
                        if (hasCallback && callback != null) {
                            callback.onError(errCode, errMsg);
                        }
                    }
                });
    }

    /**
     * Maps ad types 1 to 5 to their cache keys, and any other type shares "default_config".
     */
    private String configKey(int type) {
        String key = "";
        switch (type) {
            case 1:
                key = "__aggregation_splash_ad_config__";
                break;
            case 2:
                key = "__aggregation_insert_ad_config__";
                break;
            case 3:
                key = "__aggregation_video_ad_config__";
                break;
            case 4:
                key = "__aggregation_native_ad_config__";
                break;
            case 5:
                key = "__aggregation_banner_ad_config__";
                break;
            default:
                key = "default_config";
                break;
        }
        return key;
    }

    public AdConfigResponse.BundleConfig getConfig(int type) {
        return configs.get(type);
    }

    public void loadConfig(int type, String tk,
                           boolean shouldUseCache,
                           LoadCallback<ConfigContainer> configCallback) {
        if (handleBlockedState(type, configCallback)) return;
        AdConfigResponse.BundleConfig configBean = getConfig(type);
        boolean hasEffectiveLocalConfig = false;
        // A memory config counts only if it has at least one ad block; an empty one falls through
        // to the disk cache.
        if (configBean != null && configBean.getAdBlocks() != null && configBean.getAdBlocks().size() > 0) {
            hasEffectiveLocalConfig = useLocalConfig(type, configCallback, new ConfigContainer(type, configBean));
            // Splash (type 1) still refreshes its config from the network
            if (type != 1) {
                return;
            }
        }

        // The disk cache is skipped when memory already answered or the caller asked not to use
        // it; a cached config is copied into memory without checking its ad blocks.
        if (!hasEffectiveLocalConfig && shouldUseCache) {
            String configKey = configKey(type);
            AdConfigResponse.BundleConfig cachedConfig = AppCache.getInstance().getObject(configKey);
            if (cachedConfig != null) {
                configs.put(type, cachedConfig);
                hasEffectiveLocalConfig = useLocalConfig(type, configCallback, new ConfigContainer(type, cachedConfig));
                if (type != 1) {
                    return;
                }
            }
        }

        // hasCallback is false once a local config was delivered, so the splash network result is
        // saved without a second callback.
        loadNetworkConfig(type, tk, !hasEffectiveLocalConfig, configCallback);
    }

    /**
     * Dropping the block state lets the next loadConfig reach the network again; the disk cache
     * entry is left as it is.
     */
    public void clearConfig(int type) {
        if (configs != null) {
            int index = configs.indexOfKey(type);
            if (index >= 0) {
                configs.removeAt(index);
            }
        }

        if (states != null) {
            int index = states.indexOfKey(type);
            if (index >= 0) {
                states.removeAt(index);
            }
        }
    }
}
