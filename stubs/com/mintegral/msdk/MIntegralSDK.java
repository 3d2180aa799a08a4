// Stand-in for the Mintegral SDK's entry interface com.mintegral.msdk.MIntegralSDK: init, configuration map and preload.
package com.mintegral.msdk;

import android.content.Context;

import java.util.Map;

public interface MIntegralSDK {
    Map<String, String> getMTGConfigurationMap(String appId, String appKey);

    void init(Map<String, String> config, Context context);

    void preload(Map<String, Object> properties);
}
