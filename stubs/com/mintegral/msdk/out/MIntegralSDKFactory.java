// Stand-in for the Mintegral SDK's com.mintegral.msdk.out.MIntegralSDKFactory: hands out the one SDK object,
// whose init always succeeds and whose preload does nothing (the stand-in's ads need no preloading).
package com.mintegral.msdk.out;

import android.content.Context;

import com.mintegral.msdk.MIntegralSDK;

import java.util.HashMap;
import java.util.Map;

public class MIntegralSDKFactory {
    private static final MIntegralSDK SDK = new MIntegralSDK() {
        @Override
        public Map<String, String> getMTGConfigurationMap(String appId, String appKey) {
            Map<String, String> config = new HashMap<>();
            config.put("appId", appId);
            config.put("appKey", appKey);
            return config;
        }

        @Override
        public void init(Map<String, String> config, Context context) {
        }

        @Override
        public void preload(Map<String, Object> properties) {
        }
    };

    public static MIntegralSDK getMIntegralSDK() {
        return SDK;
    }
}
