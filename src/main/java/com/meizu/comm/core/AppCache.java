/*
 * Wraps a process-wide FileCache, limited to 25 MiB and 100 files, with typed getters and setters.
 * Daily counters for ad shows, config initialization and config failures all expire at the next
 * local midnight. If no application context exists when the singleton is first built, the cache
 * stays null and every method does nothing or returns a default.
 */
package com.meizu.comm.core;

import android.text.TextUtils;
import android.util.SparseIntArray;

import java.io.Serializable;
import java.util.Calendar;

public class AppCache {
    private static AppCache instance;
    private static long maxSize = 25 * 1024 * 1024;
    private static int maxCount = 100;
    private FileCache cache;
    /**
     * In-memory failure counts per ad type; the persisted entry only tells whether today's count
     * is still live.
     */
    private volatile SparseIntArray failCounts = new SparseIntArray();

    private AppCache() {
        if (AdSession.appContext != null) {
            cache = FileCache.getCache(AdSession.appContext, maxSize, maxCount);
        }
    }

    public static AppCache getInstance() {
        if (instance == null) {
            synchronized (AppCache.class) {
                if (instance == null) {
                    instance = new AppCache();
                }
            }
        }
        return instance;
    }

    /**
     * Seconds until the next local midnight; at 23:59:30 this gives 30.
     */
    private int secondsUntilTomorrow() {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 0);
        tomorrow.set(Calendar.SECOND, 0);
        tomorrow.set(Calendar.MINUTE, 0);
        tomorrow.set(Calendar.MILLISECOND, 0);

        long untilNextTime = tomorrow.getTimeInMillis() - System.currentTimeMillis();
        return (int) (untilNextTime / 1000);
    }

    public int getShowCount(String adId, boolean alwaysPrior) {
        if (TextUtils.isEmpty(adId) || cache == null) {
            return 0;
        }
        // Keeps separate counters for the prior and generic placements of the same ad.
        String showCountKey = "__mz_ads_show_num_" + adId + (alwaysPrior ? "prior" : "generic");
        Object showCount = cache.getObject(showCountKey);
        return showCount != null ? (int) showCount : 0;
    }

    public <T extends Serializable> T getObject(String key) {
        if (cache != null) {
            Object obj = cache.getObject(key);
            if (obj != null) {
                return (T)obj;
            }
        }
        return null;
    }
    public void putObject(String key, Serializable object) {
        if (cache != null) {
            cache.putObject(key, object);
        }
    }

    public void putObjectExpiring(String key, Serializable object, int secondsDuration) {
        if (cache != null) {
            cache.putObjectExpiring(key, object, secondsDuration);
        }
    }

    public void setShowCount(String adId, boolean alwaysPrior, int count) {
        if (TextUtils.isEmpty(adId) || cache == null) {
            return;
        }
        int secondsUntilTomorrow = secondsUntilTomorrow();
        String showCountKey = "__mz_ads_show_num_" + adId + (alwaysPrior ? "prior" : "generic");
        // The entry expires at midnight, so the count starts again each day.
        cache.putObjectExpiring(showCountKey, count, secondsUntilTomorrow);
    }

    public boolean isConfigInitialized(int adType) {
        if (cache != null) {
            Object cnt = cache.getObject("__mz_ads_config_init_" + adType);
            // markConfigInit stores 100, so any positive Integer means the type was initialized
            // today.
            if (cnt instanceof Integer && (int) cnt > 0) {
                return true;
            }
        }
        return false;
    }

    public int getInt(String key) {
        Integer val = getObject(key);
        return val == null ? 0 : val;
    }
    public void markConfigInit(int adType) {
        if (cache != null) {
            cache.putObjectExpiring("__mz_ads_config_init_" + adType, 100, secondsUntilTomorrow());
        }
    }

    public long getLong(String key) {
        Long l = getObject(key);
        return l == null ? 0 : l;
    }

    public void recordConfigFail(int adType) {
        if (cache != null) {
            String failCntKey = "__mz_ads_config_fail_" + adType;
            Object cnt = cache.getObject(failCntKey);
            // When the stored entry is absent or expired, the in-memory count restarts at 0, so
            // the first failure of a day records 1.
            if (cnt == null) {
                failCounts.put(adType, 0);
            }
            int failCnt = failCounts.get(adType);
            failCounts.put(adType, ++ failCnt);
            cache.putObjectExpiring(failCntKey, failCnt, secondsUntilTomorrow());
        }
    }

    public String getString(String key) {
        if (cache != null) {
            return cache.getString(key);
        }
        return "";
    }
}
