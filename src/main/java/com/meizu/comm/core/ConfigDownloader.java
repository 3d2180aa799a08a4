/*
 * Asks the ad config server for the app's ad configuration: POST {server}/config with the form
 * fields appKey, type (1 splash, 2 interstitial, 3 video, 4 native, 5 banner) and blockId. The
 * server's address is the manifest meta-data AD_CONFIG_SERVER (see ReportManager); the answer is
 * parsed by AdConfigResponse.
 */
package com.meizu.comm.core;

import android.text.TextUtils;
import android.util.Log;

public final class ConfigDownloader {
    private static final ConfigDownloader instance = new ConfigDownloader();

    private ConfigDownloader() {
    }

    public static ConfigDownloader getInstance() {
        return instance;
    }

    private HttpCall newCall(String appId, int adType, String blockId) {
        RequestParams params = new RequestParams()
                .put("appKey", appId)
                .put("type", String.valueOf(adType))
                .put("blockId", blockId == null ? "" : blockId);
        HttpRequest request = new HttpRequest(ReportManager.getServerUrl() + "/config", HttpConnection.HttpMethod.POST, params);
        return new DefaultHttpCall(NetworkContext.getInstance(), request);
    }

    /**
     * Fetches the configuration on the calling thread; null when the server cannot be reached or its
     * answer cannot be parsed.
     */
    public AdConfigResponse download(String appId, int adType, String placementId) {
        if (TextUtils.isEmpty(ReportManager.getServerUrl())) {
            Log.e("mz_mob_tag", "No AD_CONFIG_SERVER address, no ad config.");
            return null;
        }
        try {
            HttpResponse response = newCall(appId, adType, placementId).getResponse();
            Log.i("mz_mob_tag", "[type=" + adType + "] Ad config fetched, status " + response.getStatusCode());
            return AdConfigResponse.parse(response.getBody());
        } catch (Exception e) {
            Log.e("mz_mob_tag", "[type=" + adType + "] Ad config request failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * Fetches the configuration on a network thread and hands the parsed answer, or the error, to the
     * callback there.
     */
    public void requestConfig(String appId, final int adType, String blockId, final LoadCallback<AdConfigResponse> callback) {
        if (TextUtils.isEmpty(ReportManager.getServerUrl())) {
            callback.onError(-1, "No config server address.");
            return;
        }
        newCall(appId, adType, blockId).enqueue(new ResponseCallback() {
            @Override
            public void onResponse(HttpResponse response) {
                Log.i("mz_mob_tag", "[type=" + adType + "] Ad config fetched, status " + response.getStatusCode());
                AdConfigResponse configResponse = AdConfigResponse.parse(response.getBody());
                if (configResponse != null) {
                    callback.onSuccess(configResponse);
                } else {
                    callback.onError(-1, "Config answer can not be parsed.");
                }
            }

            @Override
            public void onFailure(Exception e) {
                callback.onError(-1, "Config request failed: " + e.getMessage());
            }
        });
    }
}
