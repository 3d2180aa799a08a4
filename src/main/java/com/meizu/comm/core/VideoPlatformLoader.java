/*
 * Interstitial loader, type 2, that registers plain and "_Video" classes per supplier. Oneway and
 * Altavel instances are cached under the supplier name alone.
 */
package com.meizu.comm.core;

class VideoPlatformLoader extends BasePlatformLoader<BaseInterstitial> {
    VideoPlatformLoader() {
        enabledKeys.add("Oneway");
        enabledKeys.add("Altavel");
        classNames.put("GDT", GdtInterstitial.class.getName());
        // load appends only "_V<n>" suffixes, so "_Video" keys are reached only when the real
        // supplier name itself ends in "_Video".
        classNames.put("GDT_Video", GdtVideoInterstitial.class.getName());
        classNames.put("Toutiao", Toutiao2InterstitialAdapter.class.getName());
        classNames.put("Toutiao_Video", ToutiaoRewardVideoPlatform.class.getName());
        classNames.put("Altavel", AltavelVideoPlatform.class.getName());
        classNames.put("Mintegral", MintegralInterstitial.class.getName());
        classNames.put("Mintegral_Video", MintegralInterstitialAdapter.class.getName());
        classNames.put("Baidu", BaiduInterstitial.class.getName());
        classNames.put("Sigmob", SigmobInterstitialAdapter.class.getName());
    }
}
