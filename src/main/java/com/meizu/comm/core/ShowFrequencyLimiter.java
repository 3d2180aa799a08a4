/*
 * Throttles show calls per placement using counters kept in AppCache. The first 15 calls always
 * pass. After that, each call must wait a delay since the last recorded show, and the delay grows
 * with the count. recordShow updates both the count and the timestamp and must run after each show
 * for shouldShow to see it.
 */
package com.meizu.comm.core;

public class ShowFrequencyLimiter {

    /**
     * Wait tiers from 15 seconds up to 10 minutes, indexed by computeLevel.
     */
    private static final long[] showDelays = {
            15 * 1000L,
            30 * 1000L,
            60 * 1000L,
            120 * 1000L,
            300 * 1000L,
            600 * 1000L,
    };

    private static final int delayLevelCount = showDelays.length;

    private static int computeLevel(String placementId, int showNum) {
        // Example: showNum 15 gives level 0 (15 s), 35 gives 1, and 115 gives 5. At 135 or more
        // the level is 6, which shouldShow caps to the last tier.
        int level = Math.max(showNum - 15, 0);
        if (showNum <= 0) {
            level = -1;
        } else {
            level = level / 20;
        }
        AdLogger.debug("#showAd method for placement ID " + placementId + " called num " + showNum + ", level " + level);
        return level;
    }

    public static boolean shouldShow(String placementId) {
        String showNumPrefix = "__prefix_INVOKE_show_num_";
        String lastShowTimePrefix = "__prefix_INVOKE_last_show_time_";
        int showNum = AppCache.getInstance().getInt(showNumPrefix + placementId);
        //都没到15次，能调用的
        if (showNum < 15) {
            return true;
        }
        //调用时间（毫秒）
        long lastShowTimeMs = AppCache.getInstance().getLong(lastShowTimePrefix + placementId);
        //和最后一次调用中间间隔的时间
        long between = System.currentTimeMillis() - lastShowTimeMs;
        //计算目前应该等待的时间
        int level = computeLevel(placementId, showNum);
        // 每随着次数增加最大不好超过 10*60*1000 毫秒
        //最终计算的梯度大于 最终梯度，说明已经达到顶部，应该取最后一个梯度的时间
        if (level >= delayLevelCount) {
            // Clamps high counts to the longest delay.
            level = delayLevelCount - 1;
        }
        //梯度 level >=0 ;如果间隔时间太短，就是false;否则就是true
        return !(level >= 0 && between <= showDelays[level % delayLevelCount]);
    }

    public static void recordShow(String placementId) {
        String showNumPrefix = "__prefix_INVOKE_show_num_";
        String lastShowTimePrefix = "__prefix_INVOKE_last_show_time_";
        String showNumKey = showNumPrefix + placementId;
        String lastShowTimeKey = lastShowTimePrefix + placementId;
        int showNum = AppCache.getInstance().getInt(showNumKey);
        // Each write restarts that key's expiry. The count is read and then written back, so two
        // calls running at once can record only one show.
        AppCache.getInstance().putObjectExpiring(lastShowTimeKey, System.currentTimeMillis(), 30 * 60);
        AppCache.getInstance().putObjectExpiring(showNumKey, showNum + 1, 5 * 60 * 60);
    }
}
