// Stand-in for the Altavel SDK's com.altavel.adsdk.VideoAd: the one rewarded video object. It loads for the app id
// a moment after loadVideoAd and plays over the activity it was set up with; the video completes a moment after
// it starts, then "Close" closes it.
package com.altavel.adsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class VideoAd {
    private static final VideoAd INSTANCE = new VideoAd();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Activity activity;
    private String appId;
    private VideoAdListener listener;
    private boolean ready;

    public static VideoAd getInstance() {
        return INSTANCE;
    }

    public VideoAd init(Activity activity, String appId, VideoAdListener listener) {
        this.activity = activity;
        this.appId = appId;
        this.listener = listener;
        return this;
    }

    public void loadVideoAd() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (appId == null || appId.trim().isEmpty()) {
                    listener.onVideoAdFailed("app id is empty");
                    return;
                }
                ready = true;
                listener.onVideoAdReady();
            }
        }, 80);
    }

    public void playVideoAd() {
        if (!ready) {
            listener.onVideoAdFailed("no video loaded");
            return;
        }
        ready = false;
        final Runnable complete = new Runnable() {
            @Override
            public void run() {
                listener.onVideoAdComplete();
            }
        };
        AdScreen.show(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onVideoPageClick();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.removeCallbacks(complete);
                listener.onVideoAdClose();
            }
        });
        listener.onVideoAdStart();
        handler.postDelayed(complete, 500);
    }
}
