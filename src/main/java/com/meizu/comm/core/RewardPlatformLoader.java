/*
 * Reward video loader, type 3, that registers six supplier classes. Suppliers listed in
 * enabledKeys share one cached instance each. The lifecycle methods pass pause, resume and destroy
 * to each cached platform that implements the matching interface.
 */
package com.meizu.comm.core;

import java.util.Map;

public class RewardPlatformLoader extends BasePlatformLoader<BaseRewardVideoAd> {
    RewardPlatformLoader() {
        enabledKeys.add("Oneway");
        enabledKeys.add("Altavel");
        enabledKeys.add("Sigmob");

        classNames.put("Toutiao", ToutiaoRewardVideoAd.class.getName());
        classNames.put("GDT", GdtRewardVideoAd.class.getName());
        classNames.put("Sigmob", SigmobRewardVideoAd.class.getName());
        classNames.put("Mintegral", MintegralRewardVideoAd.class.getName());
        classNames.put("Baidu", BaiduRewardAdManager.class.getName());
        classNames.put("Altavel", AltavelVideoAd.class.getName());
    }

    public void onPause() {
        try {
            // snapshot copies the cache, so the loop does not see later changes. Only platforms
            // still in the five-entry cache are reached.
            Map<String, BaseRewardVideoAd> rewardVideoAdMap = cache.snapshot();
            if (rewardVideoAdMap != null) {
                for (BaseRewardVideoAd adPlatform : rewardVideoAdMap.values()) {
                    if (adPlatform instanceof PausablePlatform) {
                        ((PausablePlatform) adPlatform).onPause();
                    }
                }
            }
        } catch (Throwable t) {
            // A throw from one platform ends the loop and skips the rest; it is only printed.
            t.printStackTrace();
        }
    }

    public void onResume() {
        try {
            Map<String, BaseRewardVideoAd> rewardVideoAdMap = cache.snapshot();
            if (rewardVideoAdMap != null) {
                for (BaseRewardVideoAd adPlatform : rewardVideoAdMap.values()) {
                    if (adPlatform instanceof PausablePlatform) {
                        ((PausablePlatform) adPlatform).onResume();
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void onDestroy() {
        try {
            // Destroyed platforms are not removed from the cache here.
            Map<String, BaseRewardVideoAd> rewardVideoAdMap = cache.snapshot();
            if (rewardVideoAdMap != null) {
                for (BaseRewardVideoAd adPlatform : rewardVideoAdMap.values()) {
                    if (adPlatform instanceof AdLifecycle) {
                        ((AdLifecycle) adPlatform).destroy();
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
