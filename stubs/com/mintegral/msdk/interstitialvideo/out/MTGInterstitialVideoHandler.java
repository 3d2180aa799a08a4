// Stand-in for the Mintegral SDK's com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler: loads an
// interstitial video for a unit id and plays it over the activity it was created with; the video completes a
// moment after it shows.
package com.mintegral.msdk.interstitialvideo.out;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.mintegral.msdk.out.AdScreen;

public class MTGInterstitialVideoHandler {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String unitId;
    private InterstitialVideoListener listener;
    private boolean ready;
    private boolean completed;

    public MTGInterstitialVideoHandler(Context context, String unitId) {
        this.context = context;
        this.unitId = unitId;
    }

    public void setRewardVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (unitId == null || unitId.trim().isEmpty()) {
                    listener.onVideoLoadFail("unit id is empty");
                    return;
                }
                ready = true;
                listener.onLoadSuccess(unitId);
                listener.onVideoLoadSuccess(unitId);
            }
        }, 80);
    }

    public void show() {
        if (!ready) {
            listener.onShowFail("no video loaded");
            return;
        }
        ready = false;
        completed = false;
        final Runnable complete = new Runnable() {
            @Override
            public void run() {
                completed = true;
                listener.onVideoComplete(unitId);
                listener.onEndcardShow(unitId);
            }
        };
        AdScreen.show((Activity) context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onVideoAdClicked(unitId);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.removeCallbacks(complete);
                listener.onAdClose(completed);
            }
        });
        listener.onAdShow();
        handler.postDelayed(complete, 500);
    }
}
