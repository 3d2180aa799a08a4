/*
 * Knows the ad server's address, read from the manifest meta-data AD_CONFIG_SERVER, and uploads
 * event batches to it (POST {server}/event, a JSON array).
 */
package com.meizu.comm.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public final class ReportManager {
    /**
     * Stays null until init finds the meta-data key, and stays null if the key is absent; while it
     * is empty, upload does nothing.
     */
    private static String serverUrl;

    static void init(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                // GET_META_DATA is needed here, or metaData would not be filled in; a missing
                // package throws and is only printed, leaving serverUrl as it was.
                ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (appInfo.metaData != null) {
                    serverUrl = appInfo.metaData.getString("AD_CONFIG_SERVER");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The check comes after the try, so it reports a failed lookup as well as a missing key.
        if (TextUtils.isEmpty(serverUrl)) {
            AdLogger.error("MeiZuAds_ReportManager", "No AD_CONFIG_SERVER meta-data in the manifest!");
        }
    }

    static String getServerUrl() {
        return serverUrl;
    }

    static void upload(String events) {
        // Without a server address the batch is dropped, not kept for later.
        if (TextUtils.isEmpty(serverUrl)) {
            return;
        }
        // The events string is posted as given, to the server value with "/event" appended, so the
        // server value should carry no trailing slash.
        HttpRequest request = new HttpRequest(serverUrl + "/event", HttpConnection.HttpMethod.POST, events);
        new DefaultHttpCall(NetworkContext.getInstance(), request).enqueue(new ResponseCallback() {
            @Override
            public void onResponse(HttpResponse response) {
                AdLogger.debug("MeiZuAds_ReportManager", "Events sent, status " + response.getStatusCode());
                // The response is closed only on success; on failure the message is just logged
                // and the batch is not retried.
                response.close();
            }

            @Override
            public void onFailure(Exception e) {
                AdLogger.error("MeiZuAds_ReportManager", "Events not sent: " + e.getMessage());
            }
        });
    }
}
