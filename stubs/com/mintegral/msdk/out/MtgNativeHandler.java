// Stand-in for the Mintegral SDK's com.mintegral.msdk.out.MtgNativeHandler: loads native ads (Campaign objects)
// for a unit id, reports a click on the registered views and an impression once the registered view is shown.
package com.mintegral.msdk.out;

import android.content.Context;
import android.view.View;

import standin.StandInAds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MtgNativeHandler {
    private final Map<String, Object> properties;
    private final Map<Campaign, List<View>> registeredViews = new HashMap<>();
    private NativeListener.NativeAdListener listener;

    public static Map<String, Object> getNativeProperties(String unitId) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("unit_id", unitId);
        return properties;
    }

    public MtgNativeHandler(Map<String, Object> properties, Context context) {
        this.properties = properties;
    }

    public void setAdListener(NativeListener.NativeAdListener listener) {
        this.listener = listener;
    }

    // Answers a moment later with "ad_num" campaigns, or an error for an empty unit id.
    public void load() {
        StandInAds.later(() -> {
            String unitId = (String) properties.get("unit_id");
            if (StandInAds.isBlank(unitId)) {
                listener.onAdLoadError("unit id is empty");
                return;
            }
            Object adNum = properties.get("ad_num");
            int count = adNum instanceof Integer ? (Integer) adNum : 1;
            List<Campaign> campaigns = new ArrayList<>();
            for (int i = 1; i <= count; i++) {
                campaigns.add(new Campaign(unitId + "-" + i, "Ad " + i, "A stand-in native ad"));
            }
            listener.onAdLoaded(campaigns, 0);
        });
    }

    public void registerView(View view, List<View> clickableViews, final Campaign campaign) {
        for (View clickable : clickableViews) {
            clickable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClick(campaign);
                }
            });
        }
        registeredViews.put(campaign, clickableViews);
        // a Runnable posted to a view runs once the view is attached, i.e. shown
        view.post(new Runnable() {
            @Override
            public void run() {
                listener.onLoggingImpression(0);
            }
        });
    }

    public void unregisterView(View view, Campaign campaign) {
        List<View> clickableViews = registeredViews.remove(campaign);
        if (clickableViews != null) {
            for (View clickable : clickableViews) {
                clickable.setOnClickListener(null);
            }
        }
    }
}
