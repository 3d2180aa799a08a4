// Stand-in for the Sigmob SDK's com.sigmob.windad.Splash.WindSplashAdRequest: which splash to fetch and how.
package com.sigmob.windad.Splash;

import java.util.Map;

public class WindSplashAdRequest {
    final String placementId;
    boolean disableAutoHideAd;

    public WindSplashAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
    }

    public void setDisableAutoHideAd(boolean disable) {
        disableAutoHideAd = disable;
    }

    // the stand-in fetches at once, well within any delay
    public void setFetchDelay(int seconds) {
    }
}
