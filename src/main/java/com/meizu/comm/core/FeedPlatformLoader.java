/*
 * Feed express loader, type 4, with three supplier classes. It has no enabledKeys, so each
 * supplier, app key and block gets its own cached instance.
 */
package com.meizu.comm.core;

public class FeedPlatformLoader extends BasePlatformLoader<BaseExpressNativeAdAdapter<?>> {
    FeedPlatformLoader() {
        classNames.put("GDT", GdtFeedPlatform.class.getName());
        classNames.put("Mintegral", MintegralExpressNativeAdAdapter.class.getName());
        classNames.put("Toutiao", TouTiaoExpressNativeAdAdapter.class.getName());
    }
}
