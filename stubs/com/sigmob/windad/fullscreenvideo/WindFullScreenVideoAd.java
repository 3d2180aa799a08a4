// Stand-in for the Sigmob SDK's com.sigmob.windad.fullscreenvideo.WindFullScreenVideoAd: the one full-screen video
// object (one listener: the last one set hears every placement). It loads a placement a moment after loadAd and
// plays it over the given activity; the video ends a moment after it starts.
package com.sigmob.windad.fullscreenvideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.sigmob.windad.AdScreen;
import com.sigmob.windad.WindAdError;

import java.util.HashSet;
import java.util.Set;

public class WindFullScreenVideoAd {
    private static final WindFullScreenVideoAd SHARED = new WindFullScreenVideoAd();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<String> readyPlacements = new HashSet<>();
    private WindFullScreenVideoAdListener listener;

    public static WindFullScreenVideoAd sharedInstance() {
        return SHARED;
    }

    public void setWindFullScreenVideoAdListener(WindFullScreenVideoAdListener listener) {
        this.listener = listener;
    }

    public boolean loadAd(Activity activity, final WindFullScreenAdRequest request) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String placementId = request.placementId;
                if (placementId == null || placementId.trim().isEmpty()) {
                    listener.onFullScreenVideoAdLoadError(new WindAdError(500, "placement id is empty"), placementId);
                    return;
                }
                readyPlacements.add(placementId);
                listener.onFullScreenVideoAdLoadSuccess(placementId);
            }
        }, 80);
        return true;
    }

    public boolean isReady(String placementId) {
        return readyPlacements.contains(placementId);
    }

    public boolean show(Activity activity, WindFullScreenAdRequest request) {
        final String placementId = request.placementId;
        if (!readyPlacements.remove(placementId)) {
            listener.onFullScreenVideoAdPlayError(new WindAdError(600, "ad not ready"), placementId);
            return false;
        }
        final Runnable end = new Runnable() {
            @Override
            public void run() {
                listener.onFullScreenVideoAdPlayEnd(placementId);
            }
        };
        AdScreen.show(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFullScreenVideoAdClicked(placementId);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.removeCallbacks(end);
                listener.onFullScreenVideoAdClosed(placementId);
            }
        });
        listener.onFullScreenVideoAdPlayStart(placementId);
        handler.postDelayed(end, 500);
        return true;
    }
}
